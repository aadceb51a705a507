/*
 * Keeps Parcelable models in a RAM-only cache, usually through the lazily created shared instance.
 * A list is wrapped in a ParcelableList so it is stored as one value under its key, and readList
 * unwraps it again.
 */
package fr.taltanix.modules.utils.cache;

import android.os.Parcelable;

import fr.taltanix.modules.utils.models.ParcelableList;

import java.util.Collections;
import java.util.List;

public class JsonDataCache extends AbstractDataCache<Parcelable> {

    private static JsonDataCache INSTANCE;

    public JsonDataCache() {
        super(Parcelable.class);
        initializeRamCache();
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static JsonDataCache getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new JsonDataCache();
        }
        return INSTANCE;
    }

    public void save(String key, Parcelable json) {
        super.saveToRamCache(key, json);
    }

    /**
     * Wraps the list so the whole list is stored and replaced as a single entry.
     */
    public void save(String key, List<? extends Parcelable> list) {
        ParcelableList parcelableList = new ParcelableList();
        parcelableList.setList(list);
        save(key, parcelableList);
    }

    public Parcelable read(String key) {
        return super.getFromRamCache(key);
    }

    /**
     * Returns an immutable empty list when the key is missing or its value is not a
     * ParcelableList, so callers get no null from this branch.
     */
    public List<? extends Parcelable> readList(String key) {
        if (read(key) instanceof ParcelableList) {
            return ((ParcelableList) read(key)).getList();
        }
        return Collections.emptyList();
    }

    public boolean containsKey(String key) {
        return super.containsKeyInRamCache(key);
    }

    public void clearCache() {
        super.invalidateRamCache();
    }
}
