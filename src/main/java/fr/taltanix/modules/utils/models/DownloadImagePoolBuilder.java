/*
 * Accumulates images for a DownloadImagePool. A list set by setDownloadImages is kept by
 * reference, so addImage appends into the caller's own list. create() never passes null, which the
 * pool's copying constructor needs.
 */
package fr.taltanix.modules.utils.models;

import java.util.LinkedList;
import java.util.List;

public class DownloadImagePoolBuilder {
    private List<DownloadImage> mDownloadImages;

    public DownloadImagePoolBuilder setDownloadImages(List<DownloadImage> downloadImages) {
        mDownloadImages = downloadImages;
        return this;
    }

    public DownloadImagePoolBuilder addImage(DownloadImage image) {
        // The list is created lazily, so adding images without calling setDownloadImages works.
        if (mDownloadImages == null) {
            mDownloadImages = new LinkedList<>();
        }

        mDownloadImages.add(image);

        return this;
    }

    public static DownloadImagePoolBuilder builder() {
        return new DownloadImagePoolBuilder();
    }

    public DownloadImagePool create() {
        if (mDownloadImages == null) {
            mDownloadImages = new LinkedList<>();
        }

        return new DownloadImagePool(mDownloadImages);
    }
}
