/*
 * Stores Bitmaps on disk only, using BitmapCacheSerializer instead of JSON. Each public method
 * delegates to the disk side of AbstractDataCache, whose hashed keys let save, read, containsKey
 * and clearCache reach the same entries.
 */
package fr.taltanix.modules.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;

import fr.taltanix.modules.utils.cache.bitmap.BitmapCacheSerializer;

public class ImageDataCache extends AbstractDataCache<Bitmap> {

    public ImageDataCache(Context context) {
        super(Bitmap.class);
        initializeDiskCache(context, new BitmapCacheSerializer());
    }

    public void save(String key, Bitmap bitmap) {
        super.saveToDiskCache(key, bitmap);
    }

    public Bitmap read(String key) {
        return super.getFromDiskCache(key);
    }

    public boolean containsKey(String key) {
        return super.containsKeyInDiskCache(key);
    }

    /**
     * Invalidates the whole disk cache, not just one key.
     */
    public void clearCache() {
        super.invalidateDiskCache();
    }
}
