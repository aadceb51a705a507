/*
 * Wraps the AT Internet tracker SDK in a singleton that decides whether hits may be sent, and
 * forwards page views, gestures and publisher impressions to the SDK's default tracker. builder
 * reads the persisted activation flag, pushes a configuration built from app resources, and then
 * opts the SDK in or out; enable and disable flip the same flag and the SDK opt-out later on.
 * Configuration is asynchronous: mConfigured turns true only in the setConfig callback, and
 * idclient is filled by the user-id callback. Until then, trace, traceViewWithoutDefaultCustomVar
 * and addCampaigns drop their calls without error. sendRawValue bypasses the SDK and sends the
 * constant hit templates as plain GET requests through Volley.
 */
package fr.taltanix.enligne.common.atinternet

import android.content.Context
import android.preference.PreferenceManager
import android.provider.Settings
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.atinternet.tracker.ATInternet
import com.atinternet.tracker.CustomVar
import com.atinternet.tracker.CustomVars
import com.atinternet.tracker.Debugger
import com.atinternet.tracker.SetConfigCallback
import com.atinternet.tracker.UserIdCallback
import com.google.common.collect.ImmutableMap
import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.datas.AuthenticationDataProvider
import fr.taltanix.enligne.technical.network.AppJsonRequest
import fr.taltanix.modules.authent.common.models.ExUser
import fr.taltanix.modules.utils.network.webservices.VolleyRequestManager
import kotlin.jvm.JvmStatic

/**
 * A class used to send Pages to AT Internet
 */
object XitiManager {
    //********* CONSTANT ********\\
    const val NETWORK = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=reseau_indisponible&s2=14&x18="
    /**
     * Every template carries the #idclient# and #idsite# placeholders that sendRawValue fills in.
     * NETWORK, declared above, ends with an empty x18 parameter, so whatever a caller appends
     * becomes that value.
     */
    const val MIFY_ERROR = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_lvs::myfi::erreur_technique&s2=14&x18=1501"
    const val MIFY_TIMEOUT = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_lvs::myfi::timeout&s2=14&x18=1500"
    const val EPT_ERROR = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_lvs::ept::erreur_technique&s2=14&x18=1512"
    const val EPT_TIMEOUT = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_lvs::ept::timeout&s2=14&x18=1511"
    const val CHECK_VERSION_TIME_OUT = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_fdj::checkversion::timeout&s2=14&x18=1202"
    const val CHECK_VERSION_ERROR = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_fdj::checkversion::erreur_technique&s2=14&x18=1203"
    const val CATALOGUE_TIMEOUT = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_fdj::catalogue::timeout&s2=14&x18=1200"
    const val CATALOGUE_ERROR = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_fdj::catalogue::erreur_technique&s2=14&x18=1201"
    const val GEORESTRICTION_TIMEOUT = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_tiers::georestriction::timeout&s2=14&x18=1301"
    const val GEORESTRICTION_ERROR = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_tiers::georestriction::erreur_technique&s2=14&x18=1302"
    const val GEORESTRICTION_NOT_IN_FRANCE = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_tiers::georestriction::hores_france&s2=14&x18=1310"
    const val ERROR_SDK_FABRIC = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=sdk::fabric&s2=14&x18=1101"
    const val ERROR_SDK_AT_INTERNET = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=sdk::atinternet&s2=14&x18=1102"
    const val ERROR_SDK_ADJUST = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=sdk::adjust&s2=14&x18=1103"
    const val ERROR_SDK_ACCENGAGE = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=sdk::accengage&s2=14&x18=1100"
    const val WEBVIEW_AUTHENT_TIMEOUT = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=composant_fdj_psel::webview_authent::timeout&s2=14&x18=1400"
    const val WEBVIEW_AUTHENT_ERROR = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=composant_fdj_psel::webview_authent::erreur_technique&s2=14&x18=1401"

    //********* PRIVATE ********\\
    private const val KEY_ACTIVATED = "KEY_ACTIVATED_XITI_PSEL"

    //********* PRIVATE VARIABLES *****\\
    private var mDebugger: Boolean = false
    /**
     * The user-level switch, persisted under KEY_ACTIVATED. It stays true until builder reads the
     * stored value.
     */
    private var mActivated: Boolean = true
    /**
     * Written only by builder. When false, enable still marks the service activated but never opts
     * the SDK back in, and canTrack stays false.
     */
    private var mIsEnabled: Boolean = true

    /**
     * Set to true only from the setConfig callback and never reset in this object. The trace
     * methods and addCampaigns do nothing while it is false.
     */
    internal var mConfigured: Boolean = false

    //********* PUBLIC VARIABLES *****\\
    var idclient: String? = null
        /**
         * Written by the user-id callback in initializeConfig. It stays null until that callback
         * runs.
         */
        internal set

    var campaignId: String? = null
        /**
         * Keeps the last value passed to addCampaigns, even when the campaign was not forwarded to
         * the tracker.
         */
        private set

    /**
     * Build config AT Internet
     */
    @JvmStatic
    fun builder(isEnabled: Boolean = true) {
        // The stored flag defaults to true, so a first launch with no saved choice starts
        // activated.
        mActivated = PreferenceManager.getDefaultSharedPreferences(AppApplication.application).getBoolean(KEY_ACTIVATED, true)
        mIsEnabled = isEnabled
        // mConfigured only flips inside the async callback, so an enable or disable call made
        // right after this may push the configuration a second time.
        initializeConfig(getDefaultConfig())
        if (mActivated && mIsEnabled) {
            enable()
        } else {
            // Passes false so the saved preference is not rewritten; an isEnabled=false build
            // therefore keeps the user's stored choice intact.
            disable(false)
        }
    }

    /**
     * Send a raw hit url, after replacing the client id and site id placeholders
     *
     * @param url url of the hit
     */
    @JvmStatic
    fun sendRawValue(url: String) {
        // The #idclient# match ignores case, while the #idsite# match is case-sensitive. When no
        // user id has arrived yet, the #idclient# placeholder is simply removed. The site id is
        // the integer resource turned into a string.
        val url = url.replace("#idclient#", if (XitiManager.idclient == null) "" else XitiManager.idclient!!, true)
                .replace("#idsite#", getDefaultConfig()["site"].toString(), false)

        // Both listeners are empty, so the response and any network error are discarded. Unlike
        // trace, this path does not consult mActivated or mIsEnabled.
        val stringRequest: StringRequest = object : StringRequest(Request.Method.GET, url, Response.Listener<String> { }, Response.ErrorListener { }) {
            // Starts from Volley's own headers and sets User-Agent from AppJsonRequest. The
            // immutable map is copied into a HashMap because the lines below write into it.
            override fun getHeaders(): MutableMap<String, String>? {
                var headers: MutableMap<String, String>? = super.getHeaders()
                if (headers == null || headers == emptyMap<String, String>()) {
                    headers = HashMap<String, String>(ImmutableMap.of("User-Agent", AppJsonRequest.getUserAgent()))
                } else {
                    headers["User-Agent"] = AppJsonRequest.getUserAgent()
                }
                // Any request params are merged into the same header map, after the User-Agent has
                // been set.
                if (params != null) {
                    headers.putAll(params!!)
                }
                return headers
            }
        }
        // The request is queued on the shared Volley queue and nothing waits for its result.
        VolleyRequestManager.getInstance().addRequest(stringRequest)
    }

    /**
     * Tracking needs both the user's choice (mActivated) and the build-level switch (mIsEnabled).
     */
    fun canTrack(): Boolean {
        return mActivated && mIsEnabled
    }

    fun isActivated(): Boolean {
        return mActivated
    }

    /**
     * Activate AT Internet service
     */
    fun enable() {
        // Makes sure a configuration was pushed before the opt-out state is touched.
        if (!mConfigured) {
            initializeConfig(getDefaultConfig())
        }
        mActivated = true
        // With mIsEnabled false, the SDK stays opted out even though mActivated=true is still
        // saved below.
        if (mIsEnabled) {
            ATInternet.optOut(AppApplication.application, false)
        }
        saveToSharedPreferences()
    }

    /**
     * Deactivate AT Internet Service
     *
     * @param save boolean to define if we need to updated Shared preferences
     */
    fun disable(save: Boolean) {
        // Same configuration guard as in enable.
        if (!mConfigured) {
            initializeConfig(getDefaultConfig())
        }
        mActivated = false
        // Opts out whatever mIsEnabled says.
        ATInternet.optOut(AppApplication.application, true);
        if (save) {
            saveToSharedPreferences();
        }
    }

    /**
     * Stores the flag, then tries to create the debugger at once; false stores the flag and
     * creates nothing.
     */
    fun setDebugger(context: Context, debugger: Boolean) {
        mDebugger = debugger
        createDebugger(context)
    }

    /**
     * Shows the SDK's debugger over the app when the flag is on.
     */
    fun createDebugger(context: Context) {
        // The debugger is attached to the default tracker that initializeConfig configures.
        if (mDebugger) Debugger.create(context, ATInternet.getInstance().defaultTracker)
    }

    /**
     * Persists only mActivated; apply writes the value in the background.
     */
    private fun saveToSharedPreferences() {
        val editor = PreferenceManager.getDefaultSharedPreferences(AppApplication.application).edit()
        editor.putBoolean(KEY_ACTIVATED, mActivated)
        editor.apply()
    }

    /**
     * Rebuilt from resources on every call. "site" holds an Int, which sendRawValue stringifies
     * for #idsite#.
     */
    private fun getDefaultConfig(): HashMap<String, Any> {
        val config = HashMap<String, Any>()
        config["log"] = AppApplication.application.getString(R.string.atinternet_log)
        config["logSSL"] = AppApplication.application.getString(R.string.atinternet_logSSL)
        config["site"] = AppApplication.application.resources.getInteger(R.integer.atinternet_site)
        config["secure"] = true
        config["enableCrashDetection"] = true
        return config
    }

    /**
     * A null config falls back to the defaults. Both calls hit the default tracker and report back
     * only through their callbacks, so neither result is ready when this method returns.
     */
    private fun initializeConfig(config: HashMap<String, Any>?) {
        ATInternet.getInstance()
                .getDefaultTracker()
                .setConfig(config ?: getDefaultConfig(),
                        object : SetConfigCallback {
                            override fun setConfigEnd() {
                                // This callback is the only place mConfigured becomes true.
                                mConfigured = true
                            }
                        })

        ATInternet.getInstance()
                .getDefaultTracker()
                .getUserId(object : UserIdCallback {
                    override fun receiveUserId(userId: String?) {
                        // The id received may be null, and sendRawValue copes with that.
                        idclient = userId
                    }
                })
    }

    /**
     * The id is stored first and forwarded only when activated and configured; mIsEnabled is not
     * checked here.
     */
    fun addCampaigns(campaignsId: String) {
        campaignId = campaignsId
        if (mActivated && mConfigured) {
            ATInternet.getInstance().getDefaultTracker().Campaigns().add(campaignsId)
        }
    }

    /**
     * Trace without default custom var.
     */
    fun traceViewWithoutDefaultCustomVar(vararg xitiModels: XitiModel) {
        // Same gate as trace, but no app-wide custom variables are added, only the model's own.
        if (mActivated && mConfigured) {
            for (xitiModel in xitiModels) {
                // Each model gets its own CustomVars. The model map is keyed by variable type, and
                // each inner map goes from index to value.
                val customVars = ATInternet.getInstance().getDefaultTracker().CustomVars()
                for (customVarType in xitiModel.customVars.keys) {
                    val x = xitiModel.customVars[customVarType]
                    if (x != null) {
                        for (i in x.keys) {
                            customVars.add(i, x[i], customVarType)
                        }
                    }
                }
                val screens = ATInternet.getInstance().getDefaultTracker().Screens()
                // Chapter counts 1 to 3 use the matching overload. Zero chapters, or more than
                // three, send the page alone; for example, four chapters drop all of them.
                if (xitiModel.chapters.size == 1) {
                    screens.add(xitiModel.page, xitiModel.chapters[0]).setLevel2(xitiModel.level).sendView()
                } else if (xitiModel.chapters.size == 2) {
                    screens.add(xitiModel.page, xitiModel.chapters[0], xitiModel.chapters[1]).setLevel2(xitiModel.level).sendView()
                } else if (xitiModel.chapters.size == 3) {
                    screens.add(xitiModel.page, xitiModel.chapters[0], xitiModel.chapters[1], xitiModel.chapters[2]).setLevel2(xitiModel.level).sendView()
                } else {
                    screens.add(xitiModel.page).setLevel2(xitiModel.level).sendView()
                }
            }
        }
    }

    /**
     * @param xitiModels models to trace
     */
    fun trace(vararg xitiModels: XitiModel) {
        // Every model is silently skipped until both the activation flag and the configuration
        // callback allow tracking.
        if (mActivated && mConfigured) {
            for (xitiModel in xitiModels) {
                when (xitiModel.type) {

                    XitiEnum.TYPE.VIEW -> {
                        // For views, the fixed-index variables below are added before the model's
                        // own variables.
                        val customVars: CustomVars = ATInternet.getInstance().getDefaultTracker().CustomVars()
                        // A signed-in user adds indexes 2, 3, 12 and 16, plus 13 only when the
                        // user is an ExUser; otherwise only index 2 is added, with "0". Index 3
                        // becomes "2" for a confirmed user and "0" otherwise.
                        if (AuthenticationDataProvider.isConnected()) {
                            customVars.add(2, "1", CustomVar.CustomVarType.App)
                            customVars.add(3, if (AuthenticationDataProvider.profile!!.user.isConfirmed) "2" else "0", CustomVar.CustomVarType.App)
                            customVars.add(12, AuthenticationDataProvider.profile!!.user.cash, CustomVar.CustomVarType.App)
                            if (AuthenticationDataProvider.profile!!.user is ExUser) {
                                customVars.add(13, (AuthenticationDataProvider.profile!!.user as ExUser).fcredit.toString(), CustomVar.CustomVarType.App)
                            }
                            customVars.add(16, AuthenticationDataProvider.profile!!.user.wager.toString(), CustomVar.CustomVarType.App)
                        } else {
                            customVars.add(2, "0", CustomVar.CustomVarType.App)
                        }
                        // Indexes 17 (the device's Settings.Secure ANDROID_ID) and 15 (the model's
                        // xt page) are added whether or not a user is signed in.
                        customVars.add(17, Settings.Secure.getString(AppApplication.application.getContentResolver(), Settings.Secure.ANDROID_ID), CustomVar.CustomVarType.App)
                        customVars.add(15, xitiModel.getXtPage(), CustomVar.CustomVarType.App)
                        for (customVarType in xitiModel.customVars.keys) {
                            val x = xitiModel.customVars[customVarType]
                            if (x != null) {
                                for (i in x.keys) {
                                    customVars.add(i, x[i], customVarType)
                                }
                            }
                        }
                        // Same chapter dispatch as traceViewWithoutDefaultCustomVar: 1 to 3
                        // chapters map to overloads, anything else sends only the page.
                        val screens = ATInternet.getInstance().getDefaultTracker().Screens()
                        if (xitiModel.chapters.size == 1) {
                            screens.add(xitiModel.page, xitiModel.chapters[0]).setLevel2(xitiModel.level).sendView()
                        } else if (xitiModel.chapters.size == 2) {
                            screens.add(xitiModel.page, xitiModel.chapters[0], xitiModel.chapters[1]).setLevel2(xitiModel.level).sendView()
                        } else if (xitiModel.chapters.size == 3) {
                            screens.add(xitiModel.page, xitiModel.chapters[0], xitiModel.chapters[1], xitiModel.chapters[2]).setLevel2(xitiModel.level).sendView()
                        } else {
                            screens.add(xitiModel.page).setLevel2(xitiModel.level).sendView()
                        }
                    }

                    // Gesture types carry no custom variables and only differ in the send call
                    // used at the end.
                    XitiEnum.TYPE.NAVIGATION -> {
                        val gesturesNavigation = ATInternet.getInstance().getDefaultTracker().Gestures()
                        if (xitiModel.chapters.size == 1) {
                            gesturesNavigation.add(xitiModel.page, xitiModel.chapters[0]).setLevel2(xitiModel.level).sendNavigation()
                        } else if (xitiModel.chapters.size == 2) {
                            gesturesNavigation.add(xitiModel.page, xitiModel.chapters[0], xitiModel.chapters[1]).setLevel2(xitiModel.level).sendNavigation()
                        } else if (xitiModel.chapters.size == 3) {
                            gesturesNavigation.add(xitiModel.page, xitiModel.chapters[0], xitiModel.chapters[1], xitiModel.chapters[2]).setLevel2(xitiModel.level).sendNavigation()
                        } else {
                            gesturesNavigation.add(xitiModel.page).setLevel2(xitiModel.level).sendNavigation()
                        }
                    }

                    // Same chapter rule, sent as a touch.
                    XitiEnum.TYPE.TOUCH -> {
                        val gesturesTouch = ATInternet.getInstance().getDefaultTracker().Gestures()
                        if (xitiModel.chapters.size == 1) {
                            gesturesTouch.add(xitiModel.page, xitiModel.chapters[0]).setLevel2(xitiModel.level).sendTouch()
                        } else if (xitiModel.chapters.size == 2) {
                            gesturesTouch.add(xitiModel.page, xitiModel.chapters[0], xitiModel.chapters[1]).setLevel2(xitiModel.level).sendTouch()
                        } else if (xitiModel.chapters.size == 3) {
                            gesturesTouch.add(xitiModel.page, xitiModel.chapters[0], xitiModel.chapters[1], xitiModel.chapters[2]).setLevel2(xitiModel.level).sendTouch()
                        } else {
                            gesturesTouch.add(xitiModel.page).setLevel2(xitiModel.level).sendTouch()
                        }
                    }

                    // Same chapter rule, sent as an exit.
                    XitiEnum.TYPE.EXIT -> {
                        val gesturesExit = ATInternet.getInstance().getDefaultTracker().Gestures()
                        if (xitiModel.chapters.size == 1) {
                            gesturesExit.add(xitiModel.page, xitiModel.chapters[0]).setLevel2(xitiModel.level).sendExit()
                        } else if (xitiModel.chapters.size == 2) {
                            gesturesExit.add(xitiModel.page, xitiModel.chapters[0], xitiModel.chapters[1]).setLevel2(xitiModel.level).sendExit()
                        } else if (xitiModel.chapters.size == 3) {
                            gesturesExit.add(xitiModel.page, xitiModel.chapters[0], xitiModel.chapters[1], xitiModel.chapters[2]).setLevel2(xitiModel.level).sendExit()
                        } else {
                            gesturesExit.add(xitiModel.page).setLevel2(xitiModel.level).sendExit()
                        }
                    }

                    // A model typed PUBLISHER must be an XitiPublisherModel, or this cast throws.
                    // A type not listed in these branches sends nothing.
                    XitiEnum.TYPE.PUBLISHER -> {
                        val xitiPublisherModel = xitiModel as XitiPublisherModel
                        val publishers = ATInternet.getInstance().getDefaultTracker().Publishers()
                        // The value is wrapped in brackets, so "promo" is sent as "[promo]". The
                        // impression is sent with sendTouch, and chapters and level are not used.
                        publishers.add("[" + xitiPublisherModel.value + "]")
                                .setCreation(xitiPublisherModel.creation)
                                .setVariant(xitiPublisherModel.variant)
                                .setFormat(xitiPublisherModel.format)
                                .setGeneralPlacement(xitiPublisherModel.generalPlacement)
                                .setDetailedPlacement(xitiPublisherModel.detailedPlacement)
                                .setAdvertiserId(xitiPublisherModel.advertizerId)
                                .sendTouch()
                    }
                }
            }
        }
    }
}
