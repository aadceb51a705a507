/*
 * Collects the fields of a DownloadImage. create() fills a missing width or height with 100 and
 * writes that default back into the builder. The URL is not checked and may stay null.
 */
package fr.taltanix.modules.utils.models;

public class DownloadImageBuilder {
    /**
     * Applied on each axis on its own, so setting only the width gives width x 100.
     */
    private static final int DEFAULT_CACHE_DIMENSIONS = 100;

    private String mUrl = null;
    private Integer mCacheWidth = null;
    private Integer mCacheHeight = null;

    public DownloadImageBuilder() {
    }

    public DownloadImageBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public DownloadImageBuilder setCacheWidth(Integer cacheWidth) {
        mCacheWidth = cacheWidth;
        return this;
    }

    public DownloadImageBuilder setCacheHeight(Integer cacheHeight) {
        mCacheHeight = cacheHeight;
        return this;
    }

    public DownloadImage create() {
        if (mCacheHeight == null) {
            mCacheHeight = DEFAULT_CACHE_DIMENSIONS;
        }

        if (mCacheWidth == null){
            mCacheWidth = DEFAULT_CACHE_DIMENSIONS;
        }

        return new DownloadImage(mUrl, mCacheWidth, mCacheHeight);
    }

    public static DownloadImageBuilder builder() {
        return new DownloadImageBuilder();
    }
}
