/*
 * Shows the subscription web page. On load, if the catalog proxy offers a subscribe address, it
 * builds query parameter strings and waits briefly for the Adjust id. It then preloads the URL
 * built from those strings and the cookie consent value, and wires the web view client with link,
 * URL-capture, tracking and purse listeners. On destroy, the web view's cache is cleared, a blank
 * page is loaded and the view is destroyed before the base cleanup runs.
 */
package fr.taltanix.enligne.ui.activities

import com.adjust.sdk.Adjust

import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.OpenLinkManager
import fr.taltanix.enligne.common.TrackingManager
import fr.taltanix.enligne.common.Utils
import fr.taltanix.enligne.common.adjust.AdjustManager
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.listeners.PurseUpdatedImpl
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.modules.authent.common.views.BaseWebView
import fr.taltanix.modules.authent.components.subscription.client.SubscriptionWebViewClient
import fr.taltanix.modules.authent.components.subscription.view.SubscriptionWebView

import kotlin.text.isBlank

class SubscribeActivity : AbstractAccountActivity() {

    override fun load() {
        super.load()
        initWebView()
    }

    override fun getTitlePage(): String = getString(R.string.subscribe_title)

    private fun initWebView() {
        // One proxy instance is used for the token, and a second instance supplies the subscribe
        // address.
        val proxy = CatalogProxy()
        val subscribe = CatalogProxy().subscribe
        // Without a subscribe address, the web view is neither loaded nor wired.
        if (subscribe.isPresent) {

            // Each parameter stays an empty string when its value is missing, for example
            // paramAdjustToken becomes "apptoken=" plus the token only if a token is present.
            var paramAdjustToken = ""
            var paramAdjustID = ""
            var paramIdClient = ""
            var paramGpsAdid = ""

            if (proxy.adjustToken.isPresent) {
                paramAdjustToken = "apptoken=" + proxy.adjustToken.get()
            }

            val idclient = XitiManager.idclient
            if (idclient != null) {
                paramIdClient = "idclient=" + idclient
            }

            // The timer counts milliseconds spent sleeping.
            var timer = 0

            // Wait up to 2 seconds for the Adjust id to become available
            do {
                // The calling thread sleeps 200 ms per failed check, for at most 10 sleeps (2000
                // ms). If the id appears on the third check, the wait totals 400 ms.
                val adidValue = Adjust.getAdid()
                if (!adidValue.isNullOrBlank()) {
                    paramAdjustID = "adjustId=" + Adjust.getAdid()
                } else {
                    Thread.sleep(200)
                    timer += 200
                }
            } while (paramAdjustID.isBlank() && timer < 2000)

            // The Google advertising id parameter is added only when that id is not blank.
            if (AdjustManager.instance.gpsAdid.isNotBlank()) {
                paramGpsAdid = "gps_adid=" + AdjustManager.instance.gpsAdid
            }

            // The subscribe address, cookie consent and the four parameter strings are passed to
            // constructUrl in this order.
            findViewById<SubscriptionWebView>(R.id.webview).preLoad(findViewById<SubscriptionWebView>(R.id.webview).constructUrl(subscribe.get(), Utils.mobileCookieConsent, paramAdjustToken, paramIdClient, paramAdjustID, paramGpsAdid))
            findViewById<SubscriptionWebView>(R.id.webview).activity = this@SubscribeActivity

            // The client must be assigned before the listener setters below, because they read
            // baseWebViewClient back and one of them casts it to SubscriptionWebViewClient.
            val webViewClient = SubscriptionWebViewClient()
            findViewById<SubscriptionWebView>(R.id.webview).baseWebViewClient = webViewClient
            // The same OpenLinkManager handles both link opening and URL capture.
            val openLinkManager = OpenLinkManager(this@SubscribeActivity)
            // On passe en paramètre le listener nécessaire à la gestion des liens
            findViewById<SubscriptionWebView>(R.id.webview).baseWebViewClient.setOpenLinkListener(openLinkManager)
            // On passe en paramètre le listener de capture des URL
            (findViewById<SubscriptionWebView>(R.id.webview).baseWebViewClient as SubscriptionWebViewClient).urlCatchListener = openLinkManager
            // On passe en paramètre le listener de tracking de la page en cours
            findViewById<SubscriptionWebView>(R.id.webview).baseWebViewClient.setTrackingListener(TrackingManager())

            findViewById<SubscriptionWebView>(R.id.webview).baseWebViewClient.purseUpdatedListerner = PurseUpdatedImpl()

            Utils.enableCacheWebView(findViewById(R.id.webview))

            // Exceptions from the listener setup are printed and swallowed, so the page set up
            // above stays in place.
            try {
                initializeBaseWebViewClientListener()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun getLayoutId() = R.layout.activity_subscribe

    override fun getWebView(): BaseWebView = findViewById(R.id.webview)

    override fun onDestroy() {
        // The web view is cleaned up before super.onDestroy runs.
        findViewById<SubscriptionWebView>(R.id.webview).clearCache(true)
        findViewById<SubscriptionWebView>(R.id.webview).loadUrl("about:blank")
        findViewById<SubscriptionWebView>(R.id.webview).destroy()
        super.onDestroy()
    }
}
