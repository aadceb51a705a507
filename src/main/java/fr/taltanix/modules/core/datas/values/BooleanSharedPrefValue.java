/*
 * Boolean preference bound to one key: saving writes the held value with commit, reading returns
 * the stored flag or defaultValue, which is TRUE when only the key is given.
 */
package fr.taltanix.modules.core.datas.values;

import android.content.SharedPreferences;

public class BooleanSharedPrefValue extends SharedPrefValue<Boolean> {

    public BooleanSharedPrefValue(final String key) {
        this(key, Boolean.TRUE);
    }

    public BooleanSharedPrefValue(final String key, final Boolean defaultValue) {
        super(key, defaultValue);
    }

    public BooleanSharedPrefValue(final String key, final Boolean value, final Boolean defaultValue) {
        super(key, value, defaultValue);
    }

    @Override
    public void saveSharedPrefValue() {
        final SharedPreferences.Editor editor = getEditor();
        // Throws NullPointerException on unboxing unless a value was passed to the three-argument
        // constructor.
        editor.putBoolean(key, value.booleanValue());
        editor.commit();
    }

    @Override
    public Boolean getSharedPrefValue() {
        return sharedPreferences.getBoolean(key, defaultValue.booleanValue());
    }
}
