/*
 * Long preference bound to one key, defaulting to -1 when only the key is given; saving unboxes
 * the held value, reading falls back to defaultValue.
 */
package fr.taltanix.modules.core.datas.values;

import android.content.SharedPreferences;

public class LongSharedPrefValue extends SharedPrefValue<Long> {

    public LongSharedPrefValue(final String key) {
        this(key, Long.valueOf(-1));
    }

    public LongSharedPrefValue(final String key, final Long defaultValue) {
        super(key, defaultValue);
    }

    public LongSharedPrefValue(final String key, final Long value, final Long defaultValue) {
        super(key, value, defaultValue);
    }

    @Override
    public void saveSharedPrefValue() {
        final SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value.longValue());
        // commit writes to storage synchronously on the calling thread before returning.
        editor.commit();
    }

    @Override
    public Long getSharedPrefValue() {
        return sharedPreferences.getLong(key, defaultValue.longValue());
    }
}
