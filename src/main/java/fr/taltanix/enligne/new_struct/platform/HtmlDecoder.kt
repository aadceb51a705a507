/*
 * Converts an HTML fragment to trimmed plain text with Android's Html parser, using legacy mode
 * from API 24 (N) and the one-argument overload below it.
 */
package fr.taltanix.enligne.new_struct.platform

import android.os.Build
import android.text.Html
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

class HtmlDecoder : PlatformContract.HtmlDecoder {
    override fun decode(html: String): String {
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).trim().toString()
        } else {
            Html.fromHtml(html).trim().toString()
        }
    }
}
