/*
 * Persists Parcelable models on disk as JSON, with keys hashed by the base class. It mirrors the
 * RAM cache's save, read and readList API and adds deletion of a single key.
 */
package fr.taltanix.modules.utils.cache;

import android.content.Context;
import android.os.Parcelable;

import fr.taltanix.modules.utils.models.ParcelableList;

import java.util.Collections;
import java.util.List;

public class JsonDiskDataCache extends AbstractDataCache<Parcelable> {

    public JsonDiskDataCache(Context context) {
        super(Parcelable.class);
        initializeDiskCache(context);
    }

    public void save(String key, Parcelable json) {
        super.saveToDiskCache(key, json);
    }

    /**
     * A list is stored as one ParcelableList entry, so readList must be used to get it back as a
     * list.
     */
    public void save(String key, List<? extends Parcelable> list) {
        ParcelableList parcelableList = new ParcelableList();
        parcelableList.setList(list);
        save(key, parcelableList);
    }

    public Parcelable read(String key) {
        return super.getFromDiskCache(key);
    }

    /**
     * Returns an immutable empty list when nothing is stored under the key or the stored value is
     * not a list wrapper.
     */
    public List<? extends Parcelable> readList(String key) {
        if (read(key) instanceof ParcelableList) {
            return ((ParcelableList) read(key)).getList();
        }
        return Collections.emptyList();
    }

    public boolean containsKey(String key) {
        return super.containsKeyInDiskCache(key);
    }

    public void clearCache() {
        super.invalidateDiskCache();
    }

    /**
     * Hashes the key the same way as save, so it removes exactly the entry that save wrote.
     */
    public void delete(String key) {
        deleteKeyDisk(key);
    }
}
