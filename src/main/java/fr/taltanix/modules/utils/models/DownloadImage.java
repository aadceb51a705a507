/*
 * Immutable description of one image to fetch: its URL plus the width and height given for
 * caching, all stored as passed.
 */
package fr.taltanix.modules.utils.models;

public class DownloadImage {
    private final String mUrl;
    private final Integer mCacheWidth;
    private final Integer mCacheHeight;

    public DownloadImage(String url, Integer cacheWidth, Integer cacheHeight){
        mUrl = url;
        mCacheWidth = cacheWidth;
        mCacheHeight = cacheHeight;
    }

    public String getUrl() {
        return mUrl;
    }

    public Integer getCacheHeight() {
        return mCacheHeight;
    }

    public Integer getCacheWidth() {
        return mCacheWidth;
    }
}
