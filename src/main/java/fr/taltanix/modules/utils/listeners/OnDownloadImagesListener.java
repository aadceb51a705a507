/*
 * Listener for an image download run: completion and progress reports.
 */
package fr.taltanix.modules.utils.listeners;

public interface OnDownloadImagesListener {
    void onDownloadImages();

    void onProgressPublish(Integer progress);
}
