/*
 * Wraps two DualCache instances of type T, one held only in RAM and one held only on disk. A
 * subclass picks one by calling the matching initialize method in its constructor. The other field
 * stays null, so each subclass must only use the save, get, contains, delete and invalidate
 * methods of the side it built. Disk operations pass every key through hashKey, while RAM
 * operations use the key unchanged.
 */
package fr.taltanix.modules.utils.cache;

import android.content.Context;

import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import com.vincentbrison.openlibraries.android.dualcache.JsonSerializer;

import fr.taltanix.modules.utils.common.CryptoUtils;

public abstract class AbstractDataCache<T> {

    private static final String CACHE_RAM_ID = "CacheRamId";
    private static final String CACHE_DISK_ID = "CacheDiskId";
    /**
     * The same size limit is handed to whichever cache is built.
     */
    private static final Integer CACHE_SIZE = 50_000_000;

    private DualCache<T> ramCache;
    private DualCache<T> diskCache;

    private Class<T> clazz;

    protected AbstractDataCache(Class<T> clazz) {
        this.ramCache = null;
        this.diskCache = null;
        this.clazz = null;
        this.clazz = clazz;
    }

    protected void initializeRamCache() {
        // The RAM cache serializes values to JSON with JsonSerializer for clazz and has no disk
        // layer.
        ramCache = new Builder<T>(CACHE_RAM_ID, 1).useSerializerInRam(CACHE_SIZE, new JsonSerializer<T>(clazz))
                                                   .noDisk()
                                                   .build();
    }

    protected void initializeDiskCache(Context context) {
        diskCache = new Builder<T>(CACHE_DISK_ID, 1).useSerializerInDisk(CACHE_SIZE, true, new JsonSerializer<>(clazz), context)
                                                    .noRam()
                                                    .build();
    }

    /**
     * This overload takes a caller-supplied serializer for types that the JSON serializer cannot
     * represent.
     */
    protected void initializeDiskCache(Context context, CacheSerializer<T> serializer) {
        diskCache = new Builder<T>(CACHE_DISK_ID, 1).useSerializerInDisk(CACHE_SIZE, true, serializer, context)
                                                    .noRam()
                                                    .build();
    }

    protected void saveToRamCache(String key, T json) {
        ramCache.put(key, json);
    }

    protected T getFromRamCache(String key) {
        return ramCache.get(key);
    }

    protected void saveToDiskCache(String key, T json) {
        // Save, get, contains and delete on disk all hash the key the same way, so one caller key
        // always reaches one entry.
        diskCache.put(hashKey(key), json);
    }

    protected T getFromDiskCache(String key) {
        return diskCache.get(hashKey(key));
    }

    protected boolean containsKeyInRamCache(String key) {
        // Presence is tested by a full get, so a stored null counts as absent and each check costs
        // a read.
        return ramCache.get(key) != null;
    }

    protected boolean containsKeyInDiskCache(String key) {
        return diskCache.get(hashKey(key)) != null;
    }

    /**
     * Clears RAM first, then disk; both caches must have been initialized, or the call on the null
     * one fails.
     */
    protected void invalidateAll() {
        invalidateRamCache();
        invalidateDiskCache();
    }

    protected void invalidateRamCache() {
        ramCache.invalidate();
    }

    protected void invalidateDiskCache() {
        diskCache.invalidate();
    }

    protected void deleteKeyDisk(String key) {
        diskCache.delete(hashKey(key));
    }

    protected void deleteKeyRam(String key) {
        ramCache.delete(key);
    }

    /**
     * Must stay deterministic, because every disk lookup recomputes the hash from the caller's
     * key.
     */
    protected String hashKey(String key) {
        return CryptoUtils.encryptToMD5(key);
    }
}
