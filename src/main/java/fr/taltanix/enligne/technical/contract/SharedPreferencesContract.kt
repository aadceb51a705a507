/*
 * Puts the creation of an Android SharedPreferences instance behind one method that implementers
 * provide.
 */
package fr.taltanix.enligne.technical.contract

import android.content.SharedPreferences

interface SharedPreferencesContract {
    fun initSharedPref(): SharedPreferences
}
