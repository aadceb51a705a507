/*
 * Integer preference bound to one key, defaulting to -1 when only the key is given; reading
 * returns the stored int or defaultValue.
 */
package fr.taltanix.modules.core.datas.values;

import android.content.SharedPreferences;

public class IntegerSharedPrefValue extends SharedPrefValue<Integer> {

    public IntegerSharedPrefValue(final String key) {
        this(key, Integer.valueOf(-1));
    }

    public IntegerSharedPrefValue(final String key, final Integer defaultValue) {
        super(key, defaultValue);
    }

    public IntegerSharedPrefValue(final String key, final Integer value, final Integer defaultValue) {
        super(key, value, defaultValue);
    }

    @Override
    public void saveSharedPrefValue() {
        final SharedPreferences.Editor editor = getEditor();
        // Unboxing a null value throws NullPointerException, so save only instances built with a
        // value.
        editor.putInt(key, value.intValue());
        editor.commit();
    }

    @Override
    public Integer getSharedPrefValue() {
        return sharedPreferences.getInt(key, defaultValue.intValue());
    }
}
