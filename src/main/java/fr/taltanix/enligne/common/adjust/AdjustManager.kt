/*
 * Keeps one shared AdjustManager that combines two switches: the user's opt-in (isActivated),
 * which is saved as JSON in the default shared preferences, and an enable flag passed to builder,
 * which is not saved. builder starts the Adjust SDK first, choosing the environment, token,
 * optional app secret, deep-link listener and push token. Then it restores the saved opt-in,
 * applies the flag and calls enable or disable so the SDK matches canTrack. instance runs builder
 * on first use. Later opt-in changes go through enable and disable, which both write the
 * preferences.
 */
package fr.taltanix.enligne.common.adjust

import android.app.Application
import android.content.Context
import android.preference.PreferenceManager

import com.ad4screen.sdk.A4S
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.adjust.sdk.bridge.AdjustBridge
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose

import fr.taltanix.enligne.BuildConfig
import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.technical.proxies.CatalogProxy

import fr.taltanix.enligne.ui.activities.SplashScreenActivity

import timber.log.Timber

class AdjustManager private constructor() {

    @Expose
    var isActivated: Boolean = false
        private set

    /**
     * Not saved; builder always overwrites it right after restoring, so a restored instance never
     * keeps a stale value.
     */
    private var isEnabled: Boolean = false

    /**
     * Not saved and empty until the asynchronous Adjust.getGoogleAdId callback in builder delivers
     * a non-null id.
     */
    var gpsAdid: String = ""

    /**
     * The opt-in is recorded and saved even when isEnabled is false; in that case the SDK is left
     * off, so canTrack stays false.
     */
    fun enable(context: Context) {
        isActivated = true
        if (isEnabled) {
            Adjust.setEnabled(true)
        }
        saveToSharedPreferences(context)
    }

    /**
     * Turns the SDK off whatever isEnabled is; builder passes save = false so its startup sync
     * does not rewrite preferences.
     */
    @JvmOverloads
    fun disable(context: Context, save: Boolean = true) {
        isActivated = false
        Adjust.setEnabled(false)
        if (save) {
            saveToSharedPreferences(context)
        }
    }

    /**
     * apply() writes asynchronously, so a read right after may still see the old JSON.
     */
    private fun saveToSharedPreferences(context: Context) {
        val json = gson.toJson(this)
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString(KEY_TAG, json)
        editor.apply()
    }

    fun canTrack(): Boolean = isActivated && isEnabled

    companion object {

        private var sInstance: AdjustManager? = null

        private var KEY_TAG = "KEY_TAG_ADJU_PSEL"
        private val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

        val instance: AdjustManager
            get() {
                // builder assigns sInstance itself, so only the first access pays for SDK setup;
                // later accesses reuse the stored instance.
                return sInstance ?: builder(AppApplication.application,
                        CatalogProxy().isAdjustEnabled)
            }

        /**
         * Adjust.onCreate must run before the enable/disable step below, because both call
         * Adjust.setEnabled on the configured SDK.
         */
        fun builder(context: Context, isEnabled: Boolean): AdjustManager {
            val magentoProxy = CatalogProxy()
            val environment: String
            var logLevel: LogLevel
            // Only the release build type reports to production with logs suppressed; every other
            // build uses sandbox with debug logs.
            if (BuildConfig.BUILD_TYPE == "release") {
                environment = AdjustConfig.ENVIRONMENT_PRODUCTION
                logLevel = LogLevel.SUPRESS
            } else {
                environment = AdjustConfig.ENVIRONMENT_SANDBOX
                logLevel = LogLevel.DEBUG
            }

            // Cfg Adj
            var appToken = context.getString(R.string.adj_token)

            // the catalog's token, when set, replaces the bundled one
            if (magentoProxy.catalog != null
                    && magentoProxy.adjustToken.isPresent
                    && magentoProxy.catalog.adjust.appToken != null) {
                appToken = magentoProxy.adjustToken.get()
            }
            val config = AdjustConfig(context, appToken, environment)
            config.setLogLevel(logLevel)

            // Cfg SDK signature
            val signature = magentoProxy.catalog?.adjust?.sdkSignature
            if (signature != null) {
                // Reads infos[0] to infos[3], so a signature must carry at least four entries.
                config.setAppSecret(signature.secretId,
                        signature.infos[0],
                        signature.infos[1],
                        signature.infos[2],
                        signature.infos[3])
            }

            config.setOnDeeplinkResponseListener {
                if (context is SplashScreenActivity) {
                    context.setDeeplink(it.path)
                }
                // Returning false tells the Adjust SDK not to open the deferred deep link itself.
                // That happens only when the splash screen handles it; otherwise the SDK opens it.
                context !is SplashScreenActivity
            }

            Adjust.onCreate(config)
            AdjustBridge.setApplicationContext(context as Application)

            // The push token arrives later through the callback; on error it is only logged and
            // the SDK gets no token.
            A4S.get(context).getPushToken(object : A4S.Callback<String> {
                override fun onResult(pushToken: String) {
                    Adjust.setPushToken(pushToken, context)
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    Timber.tag(AdjustManager::class.java.canonicalName).e("Error getting Accengage push token")
                }
            })

            // With nothing saved the default is "", which Gson parses to null, so a fresh instance
            // is created below.
            val json = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_TAG, "")
            try {
                sInstance = gson.fromJson(json, AdjustManager::class.java)
            } catch (e: Exception) {
                // Malformed JSON is logged and leaves sInstance as it was.
                Timber.tag(AdjustManager::class.java.simpleName).e(e, "Error when constructing singleton")
            }

            if (sInstance == null) {
                sInstance = AdjustManager()
            }

            sInstance!!.isEnabled = isEnabled

            // Example: saved opt-in true and flag false goes to disable, so the SDK is switched
            // off but the saved opt-in stays true.
            if (sInstance!!.isActivated && sInstance!!.isEnabled) {
                sInstance!!.enable(context)
            } else {
                sInstance!!.disable(context, false)
            }

            // Asynchronous; sInstance?. tolerates the callback arriving whenever it does.
            Adjust.getGoogleAdId(context) {
                if (it != null) {
                    sInstance?.gpsAdid = it
                }
            }

            return sInstance!!
        }
    }
}
