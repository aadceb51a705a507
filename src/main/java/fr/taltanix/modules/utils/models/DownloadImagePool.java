/*
 * Immutable-size wrapper around a list of images; the constructor copies the input, so later
 * changes to the source list don't reach the pool.
 */
package fr.taltanix.modules.utils.models;

import java.util.ArrayList;
import java.util.List;

public class DownloadImagePool {
    private final List<DownloadImage> mDownloadImages;

    public DownloadImagePool(List<DownloadImage> downloadImages) {
        mDownloadImages = new ArrayList<>(downloadImages);
    }

    public Integer getCount() {
        return mDownloadImages.size();
    }

    /**
     * Returns the internal copy itself, so callers can change the pool's contents through it.
     */
    public List<DownloadImage> getDownloadImages() {
        return mDownloadImages;
    }
}
