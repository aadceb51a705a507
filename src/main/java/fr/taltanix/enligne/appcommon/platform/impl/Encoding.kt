/*
 * Base64-encodes a string's UTF-8 bytes, and returns the string unchanged before Froyo.
 */
package fr.taltanix.enligne.appcommon.platform.impl

import android.os.Build
import android.util.Base64

fun encode64(string: String): String {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        return Base64.encodeToString(string.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }
    return string
}
