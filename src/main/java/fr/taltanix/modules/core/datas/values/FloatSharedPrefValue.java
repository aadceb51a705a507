/*
 * Float preference bound to one key, with 1 as default when only the key is given; reading falls
 * back to defaultValue when the key is absent.
 */
package fr.taltanix.modules.core.datas.values;

import android.content.SharedPreferences;

public class FloatSharedPrefValue extends SharedPrefValue<Float> {

    public FloatSharedPrefValue(final String key) {
        this(key, Float.valueOf(1));
    }

    public FloatSharedPrefValue(final String key, final Float defaultValue) {
        super(key, defaultValue);
    }

    public FloatSharedPrefValue(final String key, final Float value, final Float defaultValue) {
        super(key, value, defaultValue);
    }

    @Override
    public void saveSharedPrefValue() {
        final SharedPreferences.Editor editor = getEditor();
        editor.putFloat(key, value.floatValue());
        editor.commit();
    }

    @Override
    public Float getSharedPrefValue() {
        // Reads sharedPreferences directly, so setSharedPreferences must come first or this throws
        // NullPointerException.
        return sharedPreferences.getFloat(key, defaultValue.floatValue());
    }
}
