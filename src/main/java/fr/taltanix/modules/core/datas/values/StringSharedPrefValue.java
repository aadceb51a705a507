/*
 * String preference bound to one key, with a null default when only the key is given; saving
 * writes the held value with commit, reading returns the stored string or defaultValue.
 */
package fr.taltanix.modules.core.datas.values;

import android.content.SharedPreferences;

public class StringSharedPrefValue extends SharedPrefValue<String> {

    private static final String EMPTY_STRING = "";

    public StringSharedPrefValue(final String key) {
        this(key, null);
    }

    public StringSharedPrefValue(final String key, final String defaultValue) {
        super(key, defaultValue);
    }

    public StringSharedPrefValue(final String key, final String value, final String defaultValue) {
        super(key, value, defaultValue);
    }

    @Override
    public void saveSharedPrefValue() {
        final SharedPreferences.Editor editor = getEditor();
        // Unlike the numeric variants, a null value does not throw here: putString with null
        // removes the key.
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    public String getSharedPrefValue() {
        return sharedPreferences.getString(key, defaultValue);
    }

}
