/*
 * Base activity for the main screens: on creation or restart it reattaches the shared
 * authentication webview, registers the routers, and then either loads the subclass content or
 * resets the app to the splash screen when the catalog must be reloaded. onResume and onPause form
 * a pair: resume starts the tracking session, registers the network receiver and handles any
 * pending deeplink, while pause undoes each of these and clears the authentication-registration
 * flag. Deeplinks come from the intent data or a DEEPLINK_KEY extra, feed campaign values to
 * XitiManager and are then removed from the intent so they are handled once. Activity results
 * handle the retry flow of ErrorActivity and may open the rating screen after a basket result.
 */
package fr.taltanix.enligne.ui.activities

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatDelegate

import com.ad4screen.sdk.A4S

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.appcommon.notation.contracts.NotationContract
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.common.AppConfiguration
import fr.taltanix.enligne.common.Constants
import fr.taltanix.enligne.common.NetworkChangeReceiver
import fr.taltanix.enligne.common.accengage.A4SManager
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.datas.AuthenticationDataProvider
import fr.taltanix.enligne.deeplinks.NavigationDeeplinksManager
import fr.taltanix.enligne.listeners.AuthenticationCallback
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.new_struct.platform.router.AbstractRouter
import fr.taltanix.enligne.new_struct.platform.router.NotationRouter
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.modules.authent.components.authentication.client.AuthenticationWebViewClient
import fr.taltanix.modules.core.common.Configuration
import fr.taltanix.modules.core.ui.abstracts.CoreActivity
import fr.taltanix.modules.utils.cache.JsonDataCache

import timber.log.Timber

/**
 * Gère les activités principales
 */
abstract class AbstractBaseActivity : CoreActivity() {

    protected val catalogProxy : CatalogProxy by lazy { CatalogProxy() }
    /**
     * Guards registerAuthentication so the callback is set once per visible period; onPause resets
     * it so onRestart registers again.
     */
    private var authenticationRegitered: Boolean = false
    /**
     * When true, showActivityError does nothing; it is set after the user leaves the error screen
     * without retrying and cleared on a normal onCreate.
     */
    protected var noShowActivityError : Boolean = false
    protected var mNetworkChangeReceiver: NetworkChangeReceiver? = null

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        A4SManager.getInstance().setIntent(this, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachAuthenticationWebView()
        // The shared webview is attached before the reload check, so it is moved here even when
        // the app is sent back to the splash screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        AbstractRouter.registerRouters(this)
        if (!checkForReload()) {
            registerAuthentication()
            A4S.get(this).setPushNotificationLocked(false)
            A4S.get(this).setInAppDisplayLocked(lockInAppDisplay())
            noShowActivityError = false
            load()
        } else {
            // load() is skipped in this branch, so subclasses never build their content on stale
            // data.
            restartSplashScreen()
        }
    }

    override fun onRestart() {
        super.onRestart()
        attachAuthenticationWebView()
        AbstractRouter.registerRouters(this)
        if (!checkForReload()) {
            registerAuthentication()
        } else {
            restartSplashScreen()
        }
    }

    /**
     * Recharge le splashscreen
     */
    private fun restartSplashScreen() {
        // The cache is cleared first so the splash screen fetches everything again; finishAffinity
        // then closes this activity and the ones below it with the same affinity, leaving the new
        // splash activity as the entry point.
        JsonDataCache.getInstance().clearCache()
        val intent = Intent(this, SplashScreenActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finishAffinity()
    }

    /**
     * Enregistre l'authentification
     */
    protected fun registerAuthentication() {
        if (!authenticationRegitered) {
            (AuthenticationDataProvider.webView?.baseWebViewClient as? AuthenticationWebViewClient)?.authenticationListener =
                AuthenticationCallback(
                    this
                )
            // The webview keeps a reference to the current activity, which replaces whatever
            // activity registered before.
            AuthenticationDataProvider.webView?.activity = this
            authenticationRegitered = true
        }
    }

    /**
     * Détermine si on doit recharger les données
     */
    private fun checkForReload(): Boolean {
        // A reload is needed when no catalog is held, or when the app is in background and the
        // reload delay has passed; for example, backgroundTime 1000, backgroundTimeToReload 500
        // and now 1600 give 1500 < 1600, so it reloads.
        return !catalogProxy.isCatalog || (AppApplication.isInBackground && (catalogProxy.backgroundTimeToReload + AppApplication.backgroundTime < System.currentTimeMillis()))
    }

    abstract fun load()

    override fun onResume() {
        super.onResume()
        A4SManager.getInstance().startActivity(this)
        if (mNetworkChangeReceiver == null) {
            mNetworkChangeReceiver = NetworkChangeReceiver(this)
        }
        // Registered on every resume; onPause unregisters it, keeping the two calls balanced.
        registerReceiver(
            mNetworkChangeReceiver, IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION
            )
        )
        onDeeplink(intent)
    }

    override fun onPause() {
        authenticationRegitered = false
        AbstractRouter.unRegisterRouters()

        A4SManager.getInstance().stopActivity(this)

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is only logged.
        if (mNetworkChangeReceiver != null) {
            try {
                unregisterReceiver(mNetworkChangeReceiver)
            } catch (e: IllegalArgumentException) {
                Timber.e(e)
            }
        }
        super.onPause()
    }

    fun showActivityError(isNetwork: Boolean) {
        if (!noShowActivityError) {
            val intent = Intent(this, ErrorActivity::class.java)
            if (isNetwork) {
                // Without this extra the error screen receives no type, which is how non-network
                // errors are told apart.
                intent.putExtra("ERROR_TYPE", 1)
            }
            startActivityForResult(intent, Constants.REQUEST_CODE_RETRY)
        }
    }

    protected open fun onRetry() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, returnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, returnedIntent)
        // Constants.REQUEST_CODE_BASKET with RESULT_OK can lead to the rating screen, but only when the interactor says
        // so.
        if (requestCode == Constants.REQUEST_CODE_BASKET && resultCode == Activity.RESULT_OK) {
            // The key is built from the last two segments of the qualified name, so a name ending
            // in NotationContract.Interactor gives "NotationContractInteractor".
            val interactor = DIConfigManager.diConfig.get(
              NotationContract.Interactor::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size - 1]}" }
                  ?: throw AssertionError("not compatible with anonymous class"), "default", { emptyParametersHolder() }) as NotationContract.Interactor
            if (interactor.shouldStartNotation()) {
               NotationRouter(this).show()
            }
        } else if (requestCode == Constants.REQUEST_CODE_RETRY) {
            if (resultCode == Activity.RESULT_OK) {
                onRetry()
            } else {
                // Any result other than RESULT_OK, including a cancel, stops later error screens
                // from this activity.
                noShowActivityError = true
            }
        }
    }

    protected open fun lockInAppDisplay(): Boolean {
        return false
    }

    override fun getConfiguration(): Configuration? {
        return AppConfiguration(this)
    }

    protected open fun trace() {}

    /**
     * Only the first match is used: "xto=" wins over "xtor=". For "...?xto=abc&b=1" the value is
     * the text between "xto=" and the next "&", here "abc"; with no "&" it runs to the end.
     */
    private fun onDeeplink(deeplink: String) {

        // Extrait la valeur de campagne (jusqu'au prochain "&" ou la fin)
        if (deeplink.contains("xto=", true)) {
            val from = deeplink.indexOf("xto=", ignoreCase = true)
            var to = deeplink.indexOf("&", from)
            XitiManager.addCampaigns(deeplink.substring(from + "xto=".length, if (to > 0) to else deeplink.length))
        } else if (deeplink.contains("xtor=", true)) {
            val from = deeplink.indexOf("xtor=", ignoreCase = true)
            var to = deeplink.indexOf("&", from)
            XitiManager.addCampaigns(deeplink.substring(from + "xtor=".length, if (to > 0) to else deeplink.length))
        }
        // Only the fragment is cut off: the deeplink table reads its parameters from the query
        // (the webview link's URL).
        val url = deeplink.substringBefore("#")
        // When no redirection is found, trace() lets the subclass record the page instead.
        val intentRedirection = NavigationDeeplinksManager.getIntentFromDeeplink(url, this)
        if (intentRedirection != null) {
            startActivity(intentRedirection)
        } else {
            trace()
        }
    }

    private fun onDeeplink(intent: Intent?) {

        // Pending campaign values are sent once and then cleared, so a later resume does not add
        // them again.
        for (entry in A4SManager.paramsToTrace.entries) {
            A4SManager.paramsToTrace[entry.key]?.let { XitiManager.addCampaigns(it) }
        }
        A4SManager.paramsToTrace.clear()

        if (intent != null) {
            if (intent.dataString != null) {
                onDeeplink(intent.dataString!!)
                // Clearing the data stops the next onResume from handling the same deeplink again;
                // the extra is removed for the same reason.
                intent.data = null
            } else if (intent.extras != null) {
                // Intents carrying this push payload bundle are left alone: neither a deeplink nor
                // trace() runs for them.
                if (intent.extras!!.getBundle("com.ad4screen.sdk.extra.GCM_PAYLOAD") == null) {
                    if (intent.extras!!.getString("DEEPLINK_KEY") != null) {
                        onDeeplink(intent.extras!!.getString("DEEPLINK_KEY")!!)
                        intent.removeExtra("DEEPLINK_KEY")
                    } else {
                        trace()
                    }
                }
            } else {
                trace()
            }
        } else {
            trace()
        }
    }

    private fun attachAuthenticationWebView() {
        // Only done for a connected session whose webview exists; otherwise the layout is left
        // unchanged.
        if (AuthenticationDataProvider.isConnected() && AuthenticationDataProvider.webView != null) {
            val authenticationWebView = AuthenticationDataProvider.webView!!
            val params = WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            params.x = 0
            params.y = 0
            params.width = 0
            params.height = 0
            (authenticationWebView.parent as? ViewGroup)?.removeView(authenticationWebView)
            findViewById<FrameLayout>(R.id.authenticationWebViewContainer)?.addView(
                authenticationWebView,
                params
            )
        }
    }
}
