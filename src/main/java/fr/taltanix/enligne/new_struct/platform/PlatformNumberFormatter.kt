/*
 * Formats a Double or Float with String.format when a pattern is given; every other case uses a
 * French-locale DecimalFormat, e.g. 1.23456 becomes "1,235".
 */
package fr.taltanix.enligne.new_struct.platform

import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import java.text.DecimalFormat
import java.util.Locale

class PlatformNumberFormatter : PlatformContract.NumberFormatter {

    override fun format(value: Number, format: String?): String {
        when(value) {
            is Double -> {
                if(format != null) {
                    return String.format(format, value)
                }
            }
            is Float -> {
                if(format != null) {
                    return String.format(format, value)
                }
            }
        }

        // The safe cast covers getInstance returning a non-DecimalFormat NumberFormat, the only
        // case that yields "".
        return (DecimalFormat.getInstance(Locale.FRANCE) as? DecimalFormat)?.format(value) ?: ""
    }
}
