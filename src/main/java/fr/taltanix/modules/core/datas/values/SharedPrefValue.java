/*
 * Base for typed preference entries: each pairs a key with a value to write and a default for
 * reads, while subclasses pick the typed SharedPreferences calls. setSharedPreferences must be
 * called before saving or reading.
 */
package fr.taltanix.modules.core.datas.values;

import android.content.SharedPreferences;

import fr.taltanix.modules.core.exceptions.MissingObjectException;

public abstract class SharedPrefValue<T> {

    protected SharedPreferences sharedPreferences = null;

    protected final String key;
    /**
     * Null when built with the two-argument constructor; the subclasses that unbox it then fail on
     * save.
     */
    protected final T value;

    protected final T defaultValue;

    protected SharedPrefValue(final String key, final T value, final T defaultValue) {
        this.key = key;
        this.value = value;
        this.defaultValue = defaultValue;
    }

    protected SharedPrefValue(final String key, final T defaultValue) {
        this(key, null, defaultValue);
    }

    public void setSharedPreferences(final SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    protected SharedPreferences.Editor getEditor() {
        // Guards only the write path; read methods use the field directly and get no such check.
        if (sharedPreferences == null) {
            throw new MissingObjectException("Shared Preference must be set, please use " +
                    "setSharedPreferences() before calling getEditor()");
        }

        return sharedPreferences.edit();
    }

    public abstract void saveSharedPrefValue();

    public abstract T getSharedPrefValue();
}
