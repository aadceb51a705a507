/*
 * Maps each navigation request from RouterContract.Webview to an activity class plus an extras
 * map, and hands both to the inherited showPage along with the activity given at construction. Web
 * pages carry their address and title under the URL and TITLE keys. The three account entries all
 * open AccountActivity and differ only in the PAGE_PARAM value.
 */
package fr.taltanix.enligne.new_struct.platform.router

import androidx.appcompat.app.AppCompatActivity

import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.ui.activities.AccountActivity
import fr.taltanix.enligne.ui.activities.AuthenticationActivity
import fr.taltanix.enligne.ui.activities.WebViewActivity

class WebViewRouter(activity: AppCompatActivity) :
    AbstractRouter(
        activity
    ), RouterContract.Webview {

    override fun showWebview(urlString: String, title: String) {
        showPage(
            WebViewActivity::class.java,
            mapOf("URL" to urlString, "TITLE" to (title ?: ""))
        )
    }

    override fun showAuthent() {
        showPage(AuthenticationActivity::class.java)
    }

    override fun showDeposit() {
        showPage(AccountActivity::class.java, mapOf("PAGE_PARAM" to "deposit"))
    }

    override fun showLimit() {
        showPage(AccountActivity::class.java, mapOf("PAGE_PARAM" to "limit"))
    }

    override fun showHistoric() {
        showPage(AccountActivity::class.java, mapOf("PAGE_PARAM" to "historic"))
    }
}
