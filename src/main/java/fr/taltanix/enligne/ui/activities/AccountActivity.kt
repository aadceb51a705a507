/*
 * Shows the signed-in user's account pages in an embedded web view, or sends the user to login
 * when no profile is connected. load() chooses between the two paths. The url property maps the
 * "PAGE_PARAM" extra to one of the profile's URLs and makes relative paths absolute. initWebView
 * then adds tracking identifiers as query parts, loads the page and attaches the client listeners.
 * onLogoutSuccess and onDestroy end the activity and tear the web view down.
 */
package fr.taltanix.enligne.ui.activities

import android.net.Uri
import android.view.ViewGroup
import com.adjust.sdk.Adjust
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.authentication.contracts.AuthenticationContract
import fr.taltanix.enligne.common.OpenLinkManager
import fr.taltanix.enligne.common.TrackingManager
import fr.taltanix.enligne.common.Utils
import fr.taltanix.enligne.common.accengage.A4SManager
import fr.taltanix.enligne.common.adjust.AdjustManager
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.datas.AuthenticationDataProvider
import fr.taltanix.enligne.deeplinks.NavigationDeeplinkEnum
import fr.taltanix.enligne.listeners.PurseUpdatedImpl
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.modules.authent.common.listeners.LogoutListener
import fr.taltanix.modules.authent.common.views.BaseWebView
import fr.taltanix.modules.authent.components.account.client.AccountWebViewClient
import fr.taltanix.modules.authent.components.account.view.AccountWebView
import timber.log.Timber
import android.content.Intent

class AccountActivity : AbstractAccountActivity(), LogoutListener {

    override fun load() {
        super.load()
        // Without a connected profile, nothing is loaded; onLogoutSuccess opens login and finishes
        // this activity at once.
        if (AuthenticationDataProvider.isConnected()) {
            initWebView()
        } else {
            onLogoutSuccess()
        }
    }

    override fun onResume() {
        super.onResume()
        // Traced on every resume and dismissed on the matching pause, so the page view follows
        // visibility, not creation.
        A4SManager.getInstance().trace(this, A4SManager.A4SEnum.PAGE_MON_COMPTE)
    }

    override fun onPause() {
        super.onPause()
        A4SManager.getInstance().dismissView(this, A4SManager.A4SEnum.PAGE_MON_COMPTE)
    }

    override fun getTitlePage(): String {
        return getString(R.string.account_title)
    }

    private val url: String?
        get() {
            if (AuthenticationDataProvider.isConnected()) {
                var url = intent.extras?.getString("PAGE_PARAM")
                url?.let {
                    url = when (it) {
                        "historic" -> AuthenticationDataProvider.profile?.authenticationProfileUrl?.historic
                        "account" -> AuthenticationDataProvider.profile?.authenticationProfileUrl?.account
                        "limit" -> AuthenticationDataProvider.profile?.authenticationProfileUrl?.payment?.let { url ->
                            url.substring(0, url.lastIndexOf("/") + 1)
                        } + "maitriser-mon-jeu"
                        "deposit" -> AuthenticationDataProvider.profile?.authenticationProfileUrl?.payment
                        else -> url
                    }
                } ?: run {
                    url = AuthenticationDataProvider.profile?.authenticationProfileUrl?.account
                }
                // Relative paths are resolved against the authentication web view's origin
                url?.let {
                    if (!it.startsWith("http")) {
                        val rootContext = AuthenticationDataProvider.webView?.originalUrl?.let { origin -> Uri.parse(origin).let { uri -> uri.scheme + "://" + uri.authority } }
                        url = rootContext?.let { root -> root + if (it.startsWith("/")) it else "/$it" }
                    }
                }
                return url
            }
            // A null result tells initWebView there is nothing to load.
            return null
        }

    private fun initWebView() {
        val portalUrl = url
        // A null or blank URL leaves the web view empty, with no listeners attached.
        if (portalUrl.isNullOrBlank()) {
            return
        }

        // Each tracking part is a "key=value" string, or empty when its id is absent. constructUrl
        // receives all four alongside the cookie consent.
        val adjustAppToken = CatalogProxy().adjustToken.let { if (it.isPresent) "apptoken=" + CatalogProxy().adjustToken.get() else "" }
        val atInternetId = XitiManager.idclient?.let { "idclient=$it" }.orEmpty()
        val adjustAdId = Adjust.getAdid().let { if (!it.isNullOrBlank()) "adjustId=" + Adjust.getAdid() else "" }
        val adjustAdidGps = AdjustManager.instance.gpsAdid.let { if (!it.isBlank()) "gps_adid=" + AdjustManager.instance.gpsAdid else "" }

        findViewById<AccountWebView>(R.id.account_webview).preLoad(
            findViewById<AccountWebView>(R.id.account_webview).constructUrl(
                url,
                Utils.mobileCookieConsent,
                adjustAppToken, atInternetId, adjustAdId, adjustAdidGps
            )
        )
        // Listeners are attached after preLoad has been called. The logout listener below casts
        // the client to AccountWebViewClient, which throws ClassCastException if the view uses
        // another client type.
        findViewById<AccountWebView>(R.id.account_webview).setActivity(this)
        findViewById<AccountWebView>(R.id.account_webview).baseWebViewClient.setOpenLinkListener(OpenLinkManager(this))
        findViewById<AccountWebView>(R.id.account_webview).baseWebViewClient.setTrackingListener(TrackingManager())
        findViewById<AccountWebView>(R.id.account_webview).baseWebViewClient.purseUpdatedListerner = PurseUpdatedImpl()
        (findViewById<AccountWebView>(R.id.account_webview).baseWebViewClient as AccountWebViewClient).logoutListener = this
        Utils.enableCacheWebView(findViewById<AccountWebView>(R.id.account_webview))
        try {
            // A failure here is only logged, so the page stays open without those listeners.
            initializeBaseWebViewClientListener()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_account
    }

    override fun getWebView(): BaseWebView {
        return findViewById<AccountWebView>(R.id.account_webview)
    }

    override fun onDestroy() {
        (findViewById<AccountWebView>(R.id.account_webview)?.parent as? ViewGroup)?.removeAllViews()
        findViewById<AccountWebView>(R.id.account_webview)?.clearCache(true)
        findViewById<AccountWebView>(R.id.account_webview)?.loadUrl("about:blank")
        findViewById<AccountWebView>(R.id.account_webview)?.destroy()
        super.onDestroy()
    }

    override fun onLogoutSuccess() {
        // The profile is cleared before opening login, so later isConnected() and url lookups see
        // no profile; the logout then goes on as any other (token, favourites, widget).
        AuthenticationDataProvider.resetProfile()
        DIConfigManager.diConfig.get<AuthenticationContract.Interactor>().logout()
        (NavigationDeeplinkEnum.LOGIN_LINK.type.getDeeplink(this) as Intent).apply {
            // CLEAR_TOP removes any activities stacked above an existing login activity. finish()
            // then closes this one, so back does not return to the account page.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(this)
        }
        finish()
    }

}
