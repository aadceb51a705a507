/*
 * A stateless grab bag of static helpers shared across the app: tracking consent, network checks,
 * WebView setup, cookie-banner timing, formatting, deeplink navigation and domain filtering.
 * Consent is read from the live state of XitiManager, A4SManager and AdjustManager each time it is
 * needed. It is then either encoded as one integer for the WebView or pushed into the DI-provided
 * tracking interactor by the migration helper. The cookie-banner reader and writer share two
 * default SharedPreferences keys, so the writer must run for the reader's 13-month timer to start.
 * Navigation tries an Activity deeplink first and falls back to replacing a CoreFragment in a
 * container.
 */
package fr.taltanix.enligne.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.os.Build
import android.preference.PreferenceManager
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.appcommon.settings.contracts.TrackingSettingsContract
import fr.taltanix.enligne.common.accengage.A4SManager
import fr.taltanix.enligne.common.adjust.AdjustManager
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.datas.AuthenticationDataProvider
import fr.taltanix.enligne.deeplinks.FragmentDeeplinksManager
import fr.taltanix.enligne.deeplinks.NavigationDeeplinksManager
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.new_struct.home.view.HomeActivity
import fr.taltanix.modules.authent.common.listeners.BaseWebViewClientListener
import fr.taltanix.modules.authent.common.models.User
import fr.taltanix.modules.core.datas.values.BooleanSharedPrefValue
import fr.taltanix.modules.core.datas.values.LongSharedPrefValue
import fr.taltanix.modules.core.technical.types.DeeplinkType
import fr.taltanix.modules.core.ui.abstracts.CoreFragment

import okhttp3.OkHttpClient
import okhttp3.Request

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Months

import timber.log.Timber

import java.net.URL

class Utils private constructor() {

    /**
     * The private constructor plus this throwing initializer stop instantiation, even by
     * reflection, so every member is reached through the companion.
     */
    init {
        throw AssertionError()
    }

    companion object {

        var numberOfEvents: Int = 0
        const val REQUEST_EXIT = 100

        /**
         * This method calculate the consent of user for the different tracker use by fdj app
         * mobile:
         *
         *
         * EVERYTHING IS OK = 1
         * NOTHING IS OK = 0
         * AUDIENCE AND AD ACCEPTED = 5
         * AUDIENCE AND PUSH ACCEPTED = 6
         * AD AND PUSH ACCEPTED = 7
         * ONLY AUDIENCE = 2
         * ONLY AD = 3
         * ONLY PUSH = 4
         *
         * @return the consent
         */
        val mobileCookieConsent: Int
            get() {
                // Checks run from the widest combination to the narrowest, so the first match
                // wins. For example, with Adjust tracking and A4S push on but Xiti off, the result
                // is 7. With only A4SManager tracking on, no branch matches and the result stays
                // 0, because audience needs both Xiti and A4S tracking.
                var consent = 0

                if (XitiManager.canTrack() && A4SManager.getInstance().canTrack() && AdjustManager.instance.canTrack() && A4SManager.getInstance()
                        .canPush()
                )
                    consent =
                        1//  EVERYTHING IS OK = 1  NOTHING IS OK = 0 AUDIENCE AND AD ACCEPTED = 5 AUDIENCE AND PUSH ACCEPTED = 6 AD AND PUSH ACCEPTED = 7            ONLY AUDIENCE = 2            ONLY AD = 3            ONLY PUSH = 4
                else if (AdjustManager.instance.canTrack() && A4SManager.getInstance().canPush())
                    // Reached only when the all-on case failed. A user with every tracker except
                    // Xiti gets 7 here before the audience branches are tried.
                    consent = 7
                else if (XitiManager.canTrack() && A4SManager.getInstance().canTrack() && A4SManager.getInstance().canPush())
                    consent = 6
                else if (XitiManager.canTrack() && A4SManager.getInstance().canTrack() && AdjustManager.instance.canTrack())
                    consent = 5
                else if (A4SManager.getInstance().canPush())
                    consent = 4
                else if (AdjustManager.instance.canTrack())
                    consent = 3
                else if (XitiManager.canTrack() && A4SManager.getInstance().canTrack())
                    consent = 2

                return consent
            }

        fun isConnected(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when there is no default network, which yields false. A
            // network that is still connecting already counts as connected.
            val info = connectivityManager.activeNetworkInfo
            return info != null && info.isConnectedOrConnecting
        }

        fun enableCacheWebView(webView: WebView) {
            val webSettings = webView.settings
            webSettings.setAppCacheEnabled(true)
            webSettings.allowContentAccess = true
            webSettings.allowFileAccessFromFileURLs = true
            webSettings.allowUniversalAccessFromFileURLs = true
            webSettings.domStorageEnabled = true
            // LOAD_DEFAULT serves cached resources while they are valid and goes to the network
            // otherwise. The cache is only useful together with the DOM storage and app cache
            // enabled above.
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        }

        /**
         * Unwrap a context being asked for an Activity. Needed because the hierarchy is:
         * Context -> ContextWrapper -> Activity -> ContextWrapper
         * so calling a context.startActivityForResult will fail.
         *
         * @param context The context to search through until it's an activity
         * @return A proper activity that can do things like start activity for result.
         */

        fun scanForActivity(context: Context): Activity {
            // Walks the baseContext chain recursively until an Activity appears. The context must
            // ultimately wrap an Activity: a plain Context at the end of the chain reaches the
            // cast below and throws ClassCastException.
            if (context is Activity) {
                return context
            } else if (context is ContextWrapper) {
                val baseContext = context.baseContext
                return scanForActivity(baseContext)
            }

            return context as Activity
        }

        fun getIntegerWithTwoDigit(value: Int): String {
            // Pads single-digit values with a leading zero, so 7 becomes "07" while 42 stays "42".
            return if (value < 10) "0$value" else value.toString()
        }

        /**
         * Gets a string formated for the tracking purpose
         *
         * Those kind of string are formated this way :
         * 'deuxupimenraudacieux' or 'football'
         *
         * @param textToFormat
         * @return the formated text
         */
        fun getTrackingStringFormat(textToFormat: String, replacement: String): String {
            // The regex matches only the space character, not tabs or other whitespace.
            // Lowercasing uses the default locale, so "Deux Up" with "_" gives "deux_up".
            return textToFormat.replace(" ".toRegex(), replacement).toLowerCase()
        }

        fun getTrackingStringFormat(textToFormat: String): String {
            return getTrackingStringFormat(textToFormat, "")
        }

        /***
         * Proceed the webviews tracking sections.<br></br>
         * The tracking must start after user's validation.
         */
        fun setWebviewsTracking() {
            // The consent code is recomputed from the trackers' current state on every call, so
            // calling this after the user validates pushes the fresh choice.
            val trackingValue = Utils.mobileCookieConsent

            val depositWebView = AuthenticationDataProvider.webView
            // Does nothing when the shared authentication WebView has not been created yet.
            depositWebView?.updateTracking(trackingValue)
        }

        /**
         * Check if the Cookie popup must be displayed
         * @return true if you need to show , false in other case
         */
        fun toShowCookieMonster(context: Context): Boolean {
            var show = false

            // The first-launch flag defaults to true, so on a fresh install the popup is shown and
            // the date check is skipped.
            val FirstLaunchValue = BooleanSharedPrefValue("fr.taltanix.enligne.FirstLaunch", true)
            FirstLaunchValue.setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context))
            val isFirstLaunch = FirstLaunchValue.sharedPrefValue!!
            show = isFirstLaunch

            if (!isFirstLaunch) {
                val DateValue = LongSharedPrefValue("fr.taltanix.enligne.CookieMonsterDATE", 0L)
                DateValue.setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context))
                val savedMillis = DateValue.sharedPrefValue!!

                // A stored value of 0 means no consent date was ever saved, so the popup stays
                // hidden after the first launch.
                if (savedMillis > 0) {
                    val saved = DateTime(savedMillis)
                    val today = DateTime.now()

                    val months = Months.monthsBetween(
                        saved.toLocalDate(),
                        today.toLocalDate()
                    ).months
                    // The banner returns once more than 13 whole months have passed. Take a save
                    // on the 10th of some month. Thirteen months later on the 10th, months is 13
                    // and the day gap is 0, so it stays hidden. On the 11th the gap is 1 and it
                    // shows.
                    if (months == 13) {
                        val d =
                            Days.daysBetween(saved.plusMonths(13).toLocalDate(), today.toLocalDate())
                        if (d.days >= 1)
                            show = true
                    } else if (months > 13)
                        show = true
                }
            }
            return show
        }

        /**
         * This function initialize the cookie consent
         *
         * @param firstLaunch , true for initialize the cookie consent
         */
        fun toShowCookieMonster(context: Context, firstLaunch: Boolean) {
            // Writes under the same key the reader above uses, so passing false ends the
            // first-launch state.
            val FirstLaunchValue = BooleanSharedPrefValue("fr.taltanix.enligne.FirstLaunch", firstLaunch, true)
            FirstLaunchValue.setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context))
            FirstLaunchValue.saveSharedPrefValue()

            // Only the non-first-launch call records the current time. That timestamp is what the
            // reader measures the 13-month window from.
            if (!firstLaunch) {
                val today = DateTime.now()
                val DateValue =
                    LongSharedPrefValue("fr.taltanix.enligne.CookieMonsterDATE", today.getMillis(), 0L)
                DateValue.setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context))
                DateValue.saveSharedPrefValue()
            }
        }

        fun toShowHomeBonus(context: Context): Boolean {
            val Key = "fr.taltanix.enligne.FirstConnection"
            val settings = context.getSharedPreferences("fr.taltanix.enligne.UserBehavior", 0)
            // Returns true until the FirstConnection flag in the private UserBehavior preferences
            // has been written as true.
            return !settings.getBoolean(Key, false)
        }

        /**
         * This function check the other status of request in case of error status code
         */
        fun shouldInterceptRequest(
            view: WebView,
            url: String,
            webViewClientListener: BaseWebViewClientListener
        ): WebResourceResponse? {
            var response: WebResourceResponse? = null
            val client: OkHttpClient
            try {
                // Any host containing one of these substrings gets the application's shared
                // client, while every other host gets a fresh OkHttpClient per call.
                val host = URL(url).host
                if (host.contains("devel") || host.contains("integ") || host.contains("164.7")) {
                    client = AppApplication.unsafeOkHttpClient
                } else {
                    client = OkHttpClient()
                }
                val request = Request.Builder()
                    .url(url)
                    .build()

                // The request runs synchronously on the calling thread, and use closes the
                // response body once the status has been read.
                client.newCall(request).execute().use { serverResponse ->
                    if (!serverResponse.isSuccessful) {
                        Timber.tag("Response code").i(serverResponse.code().toString())
                        // Only non-2xx statuses are reported, with the HTTP code as the error code
                        // and an empty description.
                        webViewClientListener.onReceivedError(view, serverResponse.code(), "", url)
                    }
                }
            } catch (ex: Exception) {
                Timber.e(ex)
                // Any failure is reported with -1 instead of a status code, including a malformed
                // URL or an I/O error.
                webViewClientListener.onReceivedError(view, -1, "", url)
            }

            // response is never assigned, so this always returns null and the WebView loads the
            // URL itself. The OkHttp call serves only to detect error statuses.
            return response
        }

        /**
         * Permet d'obtenir le cash formaté sous forme de chaine de caractères
         * @param user
         * @return cash
         */
        fun getFormatedCash(user: User): String {
            var cash = user.cash
            // Commas become dots so both decimal styles parse. "12,50" becomes "12.50€", and
            // "0,00" parses to zero and becomes "0€".
            cash = cash.replace(",", ".")
            try {
                val floatCash = java.lang.Float.parseFloat(cash)
                if (floatCash == 0f) {
                    cash = "0"
                }
            } catch (e: NumberFormatException) {
                // An unparseable amount is logged but still returned, with commas already swapped
                // for dots and the euro sign appended.
                Timber.e(e)
            }

            return cash + "€"
        }

        /******************************** FRAGMENTS MANAGEMENT */

        fun handleClickNavigationItem(
            itemId: Int?,
            activity: AppCompatActivity,
            id: Int?,
            tag: String
        ): Boolean {
            /* Check if the item has an Activity Deeplink */
            val intentDeeplink =
                NavigationDeeplinksManager.getIntentFromDeeplink(itemId ?: 0, activity)

            /* The item Activity Deeplink has been found */
            if (intentDeeplink != null) {
                /* Some process tunning */
                if (itemId != null && itemId == R.id.fab_basket)
                    // Only the basket button marks the launched screen with "cart" under this
                    // extra.
                    intentDeeplink.putExtra("myBasketOrMybets", "cart")

                /* Start the activity */
                activity.startActivity(intentDeeplink)
                // false means an Activity was launched. true is returned for the fragment path
                // even when no deeplink type matched and nothing was pushed.
                return false
            } else {
                /* Extract the deeplink type from the navigation item */
                val deeplinkType =
                    FragmentDeeplinksManager(activity as Activity).findDeeplinkType(
                        itemId
                    )

                /* The deeplink is not an activity one, so might be a CoreFragment one */
                if (deeplinkType != null)
                    pushFragment(activity, deeplinkType.getDeeplink(activity), id, tag)

                return true
            }
        }

        /**
         * Resolves a deeplink string the same way as the item-id overload, but finishes the
         * current screen after launching an Activity and always returns true.
         */
        fun handleClickNavigationItem(
            link: String,
            activity: AppCompatActivity,
            id: Int?,
            tag: String
        ): Boolean {

            /* Check if the item has an Activity Deeplink */
            val intentDeeplink = NavigationDeeplinksManager.getIntentFromDeeplink(
                link,
                activity as Activity
            )

            /* The item Activity Deeplink has been found */
            if (intentDeeplink != null) {
                /* Start the activity */
                activity.startActivityForResult(intentDeeplink, 1)

                // Any screen other than HomeActivity closes itself with RESULT_OK after launching
                // the target, so the user does not return to it.
                if (activity !is HomeActivity) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            } else {
                /* Extract the deeplink type from the navigation item */
                val deeplinkType =
                    FragmentDeeplinksManager(activity as Activity).findDeeplinkType(
                        link
                    )

                /* The deeplink is not an activity one, so might be a CoreFragment one */
                if (deeplinkType != null)
                    pushFragment(activity, deeplinkType.getDeeplink(activity), id, tag)
            }

            return true
        }

        fun pushFragment(
            activity: AppCompatActivity,
            fragment: CoreFragment?,
            id: Int?,
            tag: String
        ) {
            // Nothing happens without a container id or a fragment.
            if (id != null) {
                val fragmentManager = activity.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                // Reordering lets the FragmentManager optimise the replace within this
                // transaction.
                fragmentTransaction.setReorderingAllowed(true)
                if (fragment != null) {
                    fragmentTransaction.replace(id, fragment, tag)
                    // Committing with state loss avoids the exception thrown after
                    // onSaveInstanceState, at the cost that this replace may not be restored.
                    fragmentTransaction.commitAllowingStateLoss()
                }
            }
        }

        val androidVersion: String
            get() {
                var androidVersion = ""

                try {
                    // Falls back to an empty string if reading the release name throws.
                    androidVersion = Build.VERSION.RELEASE.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return androidVersion
            }

        private val authorizedDomain = listOf<String>(
            ".taltanix.fr",
            ".joueurs-info-service.fr",
            ".gouv.fr",
            ".adobe.com",
            ".twitter.com",
            ".instagram.com",
            ".snapchat.com",
            ".facebook.com",
            ".sportradar.com"
        )

        fun isDomainAuthorized(url: String): Boolean {
            // The URL constructor throws MalformedURLException for an invalid string, and this
            // method does not catch it.
            val domain = URL(url).host
            var result = false
            // The loop scans every suffix without stopping early, and any single match makes the
            // result true.
            for (i in authorizedDomain) {
                if (domain.endsWith(i)) {
                    result = true
                }
            }
            return result
        }

        /**
         * Migrate the old setting to new concepts
         */
        fun manageTrackingsMigration() {
            val diConfig: DIConfig = DIConfigManager.diConfig

            val simpleName = TrackingSettingsContract.Interactor::class.qualifiedName
            // For this nested interface the key becomes "TrackingSettingsContractInteractor".
            // qualifiedName is null only for local or anonymous classes, which this rejects.
            val exp: List<String> = simpleName?.split(".") ?: throw AssertionError("not compatible with anonymous class")

            /* The DI key is made of the last two parts of the qualified name */
            val interactor: TrackingSettingsContract.Interactor = diConfig.get(
                exp[exp.size - 2] + exp[exp.size - 1],
                "default",
                { emptyParametersHolder() }
            ) as TrackingSettingsContract.Interactor

            val addList : MutableList<TrackingSettingsContract.Tracker> = ArrayList()
            val removeList : MutableList<TrackingSettingsContract.Tracker> = ArrayList()
            // Audience follows XitiManager alone here, unlike mobileCookieConsent, which also
            // requires A4S tracking.
            if (XitiManager.canTrack()){
                addList.add(TrackingSettingsContract.Tracker.AUDIENCE)
            } else {
                removeList.add(TrackingSettingsContract.Tracker.AUDIENCE)
            }

            if (AdjustManager.instance.canTrack()) {
                addList.add(TrackingSettingsContract.Tracker.AD)
            } else {
                removeList.add(TrackingSettingsContract.Tracker.AD)
            }

            // Push counts as accepted if A4S allows either push or tracking.
            if (A4SManager.getInstance().canPush() || A4SManager.getInstance()
                    .canTrack()) {
                addList.add(TrackingSettingsContract.Tracker.PUSH)
            } else {
                removeList.add(TrackingSettingsContract.Tracker.PUSH)
            }

            // Each tracker lands in exactly one list. Disabling runs before enabling, and empty
            // lists skip the interactor call.
            if (removeList.isNotEmpty()) interactor.disable(removeList)
            if (addList.isNotEmpty()) interactor.enable(addList)
        }
    }
}
