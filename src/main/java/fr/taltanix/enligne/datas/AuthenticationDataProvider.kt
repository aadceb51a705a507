/*
 * Holds one authentication web view and answers user questions from the profile it exposes, so
 * every user getter reads through webView and falls back to an empty string, zero or false when
 * there is no view or profile. build destroys any earlier view, wipes web cookies while keeping
 * the login cookie, then creates and preloads a new view whose client reports loading to the given
 * listener. Foreground and background calls start and stop a keep-alive interactor and two purse
 * refresh loops: one inside the web view and one driven here by a Handler that keeps asking the
 * view for user infos.
 */
package fr.taltanix.enligne.datas

import android.content.Context
import android.os.Build
import android.os.Handler
import android.webkit.CookieManager
import com.adjust.sdk.Adjust
import com.google.gson.JsonParser
import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.keepalive.contracts.KeepAliveContract
import fr.taltanix.enligne.common.Utils
import fr.taltanix.enligne.common.adjust.AdjustManager
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.modules.authent.common.models.CredentialsUser
import fr.taltanix.modules.authent.common.models.ExUser
import fr.taltanix.modules.authent.common.models.Profile
import fr.taltanix.modules.authent.components.authentication.client.AuthenticationWebViewClient
import fr.taltanix.modules.authent.components.authentication.listener.OnAppLoadingListener
import fr.taltanix.modules.authent.components.authentication.view.AuthenticationWebView

object AuthenticationDataProvider : UserContract.Repository {

    var webView: AuthenticationWebView? = null

    val profile: Profile?
        get() = webView?.profile


    val url : String?
        get() = webView?.currentUrl


    var credentialsUser: CredentialsUser? = null

    /**
     * True once the view reports a non-blank current URL; with no view the URL is null, so this is
     * false.
     */
    val isLoadingSuccess: Boolean
        get() = !url.isNullOrBlank()

    var isShowOnClickPopin = true

    /**
     * Returns the profile's user infos JSON with fcredit turned from a string into a number, e.g.
     * "fcredit":"1.250" becomes 1250 because dots and commas are stripped before parsing; a
     * missing profile or missing infos gives an empty string.
     */
    val userInfos: String
        get() {
            if (profile?.userInfos == null) return ""
            val parser = JsonParser()
            val elm = parser.parse(profile!!.userInfos)
            if (elm.asJsonObject.get("fcredit")?.asJsonPrimitive?.isString == true) {
                val value = elm.asJsonObject.get("fcredit").asString
                elm.asJsonObject.remove("fcredit")
                elm.asJsonObject.addProperty("fcredit", convertStringToLong(value))
            }
            return elm.toString()
        }

    override fun isConnected() : Boolean
        = profile != null && profile!!.isIsConnected

    override fun getUserEmail(encoded: Boolean): String {
        return profile?.user?.userName ?: ""
    }

    override val fCredit : Int
        get() = (profile?.user as? ExUser)?.fcredit?.toInt() ?: 0

    override val isUserConfirm : Boolean
        get() = profile?.user?.isConfirmed ?: false

    /**
     * Commas are removed as thousand separators, so "1,234" gives 1234; a value with other
     * characters, such as "12.50", fails toIntOrNull and gives 0.
     */
    override val purse : Int
        get() = profile?.user?.cash?.replace(",", "")?.toIntOrNull() ?: 0

    override val wager : String
        get() = profile?.user?.wager ?: ""

    override val ticket : String
        get() = profile?.ticket ?: ""

    override fun hasFreeBet(): Boolean {
        // Reads fCredit, so it is false whenever the user is not an ExUser.
        return fCredit > 0
    }

    override val firstName : String
        get() = profile?.user?.firstname ?: ""

    override val id: String get() {
        return profile?.user?.userId.toString()
    }


    val isCredentialsUsed: Boolean
        get() = credentialsUser != null

    fun build(context: Context, listener: OnAppLoadingListener?) {
        clearWebView()
        val idclientQueryParam: String
        val adjustQueryParam: String
        var gpsAdidQueryParam: String
        var apptokenQueryParam = ""
        val catalogProxy = CatalogProxy()
        // Without an authentication URL in the catalog nothing is built, and the listener is told
        // that loading failed.
        if (catalogProxy.authentication.isPresent) {
            var fdjAuthenticationLoginCookie: String? = null
            val cookieManager = CookieManager.getInstance()
            if (cookieManager != null) {
                // Only the cookies for the authentication URL are read here, but every cookie is
                // removed below, so the login cookie is captured first so it can be written back.
                val cookieString = cookieManager.getCookie(catalogProxy.authentication.get())
                if (cookieString != null) {
                    val cookieSplit = cookieString.split(";".toRegex()).dropLastWhile{ it.isEmpty() }.toTypedArray()
                    // Keeps the entries whose name before '=' equals the login cookie name; if
                    // several match, the last one wins because map overwrites the variable each
                    // time.
                    cookieSplit.filter { it ->
                        return@filter it.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].trim { it <= ' ' } == "fdjAuthenticationLogin"
                    }.map {
                        fdjAuthenticationLoginCookie = it
                    }
                    // removeAllCookies exists from API 21; older devices use the deprecated
                    // removeAllCookie.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cookieManager.removeAllCookies(null)
                    } else {
                        cookieManager.removeAllCookie()
                    }
                    //Restore fdjAuthenticationLogin value
                    if(fdjAuthenticationLoginCookie != null && cookieSplit.size > 1 ) {
                        // The whole name=value entry is written back with a trailing semicolon,
                        // and only when the cookie string had more than one entry.
                        cookieManager.setCookie(catalogProxy.authentication.get(), "$fdjAuthenticationLoginCookie;")
                    }
                }
            }

            // Using the application context means this view, held by a singleton past any screen,
            // references no activity.
            webView = AuthenticationWebView(context.applicationContext)
            webView?.let { webView ->
                Utils.enableCacheWebView(webView)
                webView.setMago(false)

                // Each query parameter is an empty string when its value is unavailable;
                // constructUrl receives them in this order, together with the cookie consent
                // value.
                apptokenQueryParam = if (catalogProxy.adjustToken.isPresent) "apptoken=" + catalogProxy.adjustToken.get() else ""
                idclientQueryParam = if (XitiManager.idclient != null) "idclient=" + XitiManager.idclient else ""
                adjustQueryParam = if (Adjust.getAdid().isNullOrBlank()) "" else "adjustId=" + Adjust.getAdid()
                gpsAdidQueryParam = if (AdjustManager.instance?.gpsAdid?.isBlank() == true) "" else "gps_adid=" + AdjustManager.instance?.gpsAdid

                val authenticationUrl = webView.constructUrl(catalogProxy.authentication.get(), Utils.mobileCookieConsent, apptokenQueryParam, idclientQueryParam, adjustQueryParam, gpsAdidQueryParam)
                if (catalogProxy.tagCommanderScriptUrl.isNotEmpty()) {
                    // With a tag script URL the view preloads that script alongside the
                    // authentication page, scoped to the given cookie domain.
                    webView.preLoad(authenticationUrl, catalogProxy.tagCommanderScriptUrl, ".taltanix.fr")
                } else {
                    webView.preLoad(authenticationUrl)
                }
                // The cast expects the view's client to be an AuthenticationWebViewClient; the
                // listener is attached only after preLoad has been called.
                val authenticationWebViewClient = (webView.baseWebViewClient as AuthenticationWebViewClient)
                authenticationWebViewClient.setAppLoadedListener(listener)
            }
        } else {
            listener?.onAppLoadingFailed()
        }
    }

    /**
     * Clears the cache, loads a blank page and destroys the current view, but leaves the webView
     * field pointing at it; build replaces the field afterwards.
     */
    private fun clearWebView() {
        webView?.clearCache(true)
        webView?.loadUrl("about:blank")
        webView?.destroy()
    }

    fun setLoadingFailed() {
        clearWebView()
    }


    /**
     * Strips dots and commas and parses the rest, e.g. "2,500" gives 2500; an empty or non-digit
     * result makes parseLong throw NumberFormatException.
     */
    private fun convertStringToLong(value: String): Long {
        val valueWithoutAnyCharacter = value.replace(".", "").replace(",", "")
        return java.lang.Long.parseLong(valueWithoutAnyCharacter)
    }

    /**
     * Logs out locally: marks the profile disconnected and drops its user so the user getters fall
     * back to defaults, then stops keep-alive and both purse refresh loops.
     */
    fun resetProfile() {
        credentialsUser = null
        webView?.profile?.isIsConnected = false
        webView?.profile?.user = null
        DIConfigManager.diConfig.get<KeepAliveContract.Interactor>().stop()
        webView?.cancelRefreshPurseAuto()
        if (refreshPurseRunnable != null) {
            refreshPurseHandler?.removeCallbacks(refreshPurseRunnable!!)
        }
    }

    fun onForeground() {
        keepAlive()
        refreshPurseAuto()
    }

    /**
     * Does nothing unless the user is connected, and a non-positive interval disables the matching
     * loop. The Handler is created lazily on the first call and binds to the calling thread's
     * Looper, so that first call must run on a thread that has one.
     */
    fun refreshPurseAuto() {
        if (isConnected()) {
            val catalogProxy = CatalogProxy()
            val interval = catalogProxy.refreshPurseInterval
            if (interval > 0) {
                webView?.refreshPurseAuto(interval)
            }
            val getUserInterval = catalogProxy.getUserInterval
            if (getUserInterval > 0) {
                if (refreshPurseHandler != null) {
                    refreshPurse(getUserInterval.toLong())
                } else {
                    refreshPurseHandler = Handler()
                    refreshPurse(getUserInterval.toLong())
                }
            }
        }
    }

    fun keepAlive() {
        if (isConnected()) {
            DIConfigManager.diConfig.get<KeepAliveContract.Interactor>().start()
        }
    }

    /**
     * Keep-alive is stopped even when disconnected, while the refresh loops are cancelled only for
     * a connected user.
     */
    fun onBackground() {
        DIConfigManager.diConfig.get<KeepAliveContract.Interactor>().stop()
        if (isConnected()) {
            webView?.cancelRefreshPurseAuto()
            if (refreshPurseRunnable != null) {
                refreshPurseHandler?.removeCallbacks(refreshPurseRunnable!!)
            }
        }
    }

    /**
     * Refresh purse each x milliseconds
     */
    private var refreshPurseRunnable: RefreshPurseRunnable? = null
    /**
     * Created by refreshPurseAuto and reused after that; while it is null, refreshPurse posts
     * nothing.
     */
    private var refreshPurseHandler: Handler? = null

    /**
     * Cancels any pending runnable, then installs a new one that calls getUserInfos and reposts
     * itself, so only one loop runs. The first call comes after one full delay, e.g. 60000 ms
     * after foregrounding with a 60000 interval.
     */
    private fun refreshPurse(delayMillis: Long) {
        if (refreshPurseRunnable != null) {
            refreshPurseHandler?.removeCallbacks(refreshPurseRunnable!!)
        }
        refreshPurseRunnable = object : RefreshPurseRunnable {
            override val delayMillis = delayMillis

            override fun run() {
                webView?.getUserInfos()
                // Reposting reads the field rather than this object, so the loop continues with
                // whichever runnable is current and stops once removeCallbacks has cleared it.
                if (refreshPurseRunnable != null && refreshPurseHandler != null) {
                    refreshPurseHandler?.postDelayed(refreshPurseRunnable!!, refreshPurseRunnable!!.delayMillis)
                }
            }
        }
        if (refreshPurseRunnable != null && refreshPurseHandler != null) {
            refreshPurseHandler?.postDelayed(refreshPurseRunnable!!, refreshPurseRunnable!!.delayMillis)
        }
    }


    /**
     * Lets the reposting code read the interval back from the runnable itself.
     */
    private interface RefreshPurseRunnable : Runnable {
        val delayMillis: Long
    }

}
