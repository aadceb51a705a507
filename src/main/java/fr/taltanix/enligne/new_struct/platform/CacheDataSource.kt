/*
 * Keeps key-value settings in the app's default SharedPreferences and stores lists there as JSON
 * strings. Each call fetches the preferences again from the context, and each write goes through
 * apply(), so the change is visible in memory at once and saved to disk in the background.
 * setArray and getArray share a key scheme: the JSON goes under the key plus a suffix chosen from
 * the list's first element, and getArray checks the plain key and then each suffix.
 */
package fr.taltanix.enligne.new_struct.platform

import android.content.Context
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fr.taltanix.enligne.appcommon.base.contracts.CacheContract

class CacheDataSource(val context: Context) : CacheContract.DataSource {
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue)
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue)
    }

    /**
     * Returns null when the key is absent, so callers can tell a missing value from a stored
     * false; the false default only matters when contains() is false, and that case never reaches
     * the getter.
     */
    override fun getBoolean(key: String): Boolean? {
        return if (PreferenceManager.getDefaultSharedPreferences(context).contains(key)) {
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false)
        } else null
    }

    /**
     * Same pattern as the nullable getBoolean: null means the key is absent, not that zero is
     * stored.
     */
    override fun getInt(key: String): Int? {
        return if (PreferenceManager.getDefaultSharedPreferences(context).contains(key)) {
            PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0)
        } else null
    }

    override fun getString(key: String): String? {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null)
    }

    /**
     * The elvis keeps the result non-null because the platform signature of getString is nullable.
     */
    override fun getString(key: String, defaultValue: String): String {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue) ?: defaultValue
    }

    override fun removeKey(key: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply()
    }

    override fun setBoolean(key: String, value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply()
    }

    override fun setInt(key: String, value: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply()
    }

    /**
     * Passing null to putString removes the key, as SharedPreferences.Editor defines it.
     */
    override fun setString(key: String, value: String?) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply()
    }

    /**
     * Returns the first match among the plain key and the _double, _int and _float keys; under the
     * plain key Gson reads numbers as Double. Example: "[1,2]" stored under key_int misses the
     * first two lookups and comes back as List<Int>.
     */
    override fun getArray(key: String): List<Any>? {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        preferences.getString(key, null)?.let {
            val type = object: TypeToken<List<Any>>() {}.type
            return Gson().fromJson(it, type)
        }
        preferences.getString("${key}_double", null)?.let {
            val type = object: TypeToken<List<Double>>() {}.type
            return Gson().fromJson(it, type)
        }
        preferences.getString("${key}_int", null)?.let {
            val type = object: TypeToken<List<Int>>() {}.type
            return Gson().fromJson(it, type)
        }
        preferences.getString("${key}_float", null)?.let {
            val type = object: TypeToken<List<Float>>() {}.type
            return Gson().fromJson(it, type)
        }
        return null
    }

    /**
     * Example: listOf(1.5, 2.0) starts with a Double, so "[1.5,2.0]" is written under key_double,
     * while an empty list, a null list or a list of strings stays under the plain key.
     */
    override fun setArray(key: String, value: List<Any>?) {
        val jsonContainer = Gson().toJson(value)
        var finalKey = key
        if (!value.isNullOrEmpty()) {
            when (value[0]) {
                is Double -> finalKey += "_double"
                is Int -> finalKey += "_int"
                is Float -> finalKey += "_float"
                else -> {}
            }
        }
        // Earlier entries under the plain key and the other suffixes are removed, so getArray
        // returns only the list written last.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .remove(key).remove("${key}_double").remove("${key}_int").remove("${key}_float")
            .putString(finalKey, jsonContainer).apply()
    }
}
