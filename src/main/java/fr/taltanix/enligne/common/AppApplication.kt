/*
 * Sets up process-wide libraries when the app process starts, and tracks whether any activity is
 * on screen. onCreate starts the image, crash, time and dependency-injection services, binds a
 * screen-density value and wraps the default uncaught-exception handler; onCreate, onTerminate and
 * onLowMemory return early in the A4S process. The class registers itself as its own
 * activity-lifecycle listener, so a count of started activities drives
 * AuthenticationDataProvider's foreground and background calls and the shared isInBackground and
 * backgroundTime values. initializeTrustedSSL is not called here, so other code must call it to
 * set up Volley and Glide networking.
 */
package fr.taltanix.enligne.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.WindowManager

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex

import com.ad4screen.sdk.A4S
import com.adjust.sdk.Adjust
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.crashlytics.android.Crashlytics
import com.facebook.drawee.backends.pipeline.Fresco

import fr.taltanix.enligne.BuildConfig
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.appcommon.news.contracts.NewsContract
import fr.taltanix.enligne.appcommon.platform.contracts.CrashContrat
import fr.taltanix.enligne.datas.AuthenticationDataProvider
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.modules.core.common.CrashReportingTree
import fr.taltanix.modules.core.datas.PackageDataProvider
import fr.taltanix.modules.utils.cache.JsonDataCache
import fr.taltanix.modules.utils.network.webservices.VolleyRequestManager

import io.fabric.sdk.android.Fabric

import java.io.InputStream

import net.danlew.android.joda.JodaTimeAndroid

import okhttp3.OkHttpClient

import timber.log.Timber

class AppApplication : Application(), Application.ActivityLifecycleCallbacks {
    private var androidDefaultUEH: Thread.UncaughtExceptionHandler? = null
    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero means no activity
     * is visible.
     */
    private var nbActivities = 0
    var deeplink: String? = null

    override fun onCreate() {
        // In the A4S process nothing below runs, not even super.onCreate, so application stays
        // uninitialized there.
        if (A4S.isInAccengageProcess(this)) {
            return
        }
        super.onCreate()
        PackageDataProvider.initialize(this)
        Fresco.initialize(this)
        application = this

        Fabric.with(this, Crashlytics())
        Timber.plant(CrashReportingTree())

        JodaTimeAndroid.init(this)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        registerActivityLifecycleCallbacks(this)
        val displayMetrics = DisplayMetrics()
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
            displayMetrics
        )
        // Buckets are inclusive, for example densityDpi 400 falls in 321..480 and gives XXHDPI;
        // the else branch is reached only for negative values.
        DIConfigManager.diConfig.single<NewsContract.Density>("default") {
            when {
                displayMetrics.densityDpi in 0..160 -> NewsContract.Density.MDPI
                displayMetrics.densityDpi in 161..240 -> NewsContract.Density.HDPI
                displayMetrics.densityDpi in 241..320 -> NewsContract.Density.XHDPI
                displayMetrics.densityDpi in 321..480 -> NewsContract.Density.XXHDPI
                displayMetrics.densityDpi > 480 -> NewsContract.Density.XXXHDPI
                else -> NewsContract.Density.HDPI
            }
        }

        // Read before the replacement below, so it holds the previous handler and not the new
        // lambda.
        androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler()

        // Setup handler for uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            val interactor = DIConfigManager.diConfig.get<CrashContrat.Interactor>("default") {
                emptyParametersHolder()
            }
            // Records the crash first, then hands the exception on so the previous handler's usual
            // crash behaviour still happens.
            interactor.setAppHasCrashed(true)

            if (androidDefaultUEH != null) {
                androidDefaultUEH!!.uncaughtException(thread, e)
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        Timber.tag(AppApplication::class.java.name).d("attachBaseContext with multidex")
        super.attachBaseContext(base)
        // Runs after super.attachBaseContext and before onCreate, so classes in secondary dex
        // files can be loaded during onCreate.
        MultiDex.install(this)
    }

    override fun onTerminate() {
        if (A4S.isInAccengageProcess(this)) {
            return
        }
        super.onTerminate()
    }

    override fun onLowMemory() {
        if (A4S.isInAccengageProcess(this)) {
            return
        }
        super.onLowMemory()
    }

    fun initializeTrustedSSL() {
        // Chooses the Volley flag and the OkHttp client Glide uses to fetch GlideUrl images; the
        // string argument is passed as null when it is blank.
        if (BuildConfig.CHECK_SSL) {
            VolleyRequestManager.initialize(
                this,
                false,
                "https://www.sportsbook.example",
                if ("ObNLFSDp2DYTtXNMOM5186Fq43o=".isBlank()) null else "ObNLFSDp2DYTtXNMOM5186Fq43o="
            )

            Glide.get(this).registry.replace(
                GlideUrl::class.java,
                InputStream::class.java, OkHttpUrlLoader.Factory(OkHttpClient())
            )
        } else {
            VolleyRequestManager.initialize(this, true)

            Glide.get(this).registry.replace(
                GlideUrl::class.java,
                InputStream::class.java, OkHttpUrlLoader.Factory(
                    unsafeOkHttpClient
                )
            )
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Adjust.onResume()
    }

    /*
     * Application lifecycle methods.
     */

    override fun onActivityStarted(activity: Activity) {
        // Only the move from zero to one started activity counts as coming to the foreground.
        if (nbActivities == 0) {
            AuthenticationDataProvider.onForeground()
        }
        isInBackground = false
        backgroundTime = 0
        nbActivities++
    }

    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume()
    }

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
    }

    /**
     * The Android framework pairs each stop with an earlier start, so the count goes back to zero
     * once every activity is stopped.
     */
    override fun onActivityStopped(activity: Activity) {
        nbActivities--
        if (nbActivities == 0) {
            isInBackground = true
            backgroundTime = System.currentTimeMillis()
            AuthenticationDataProvider.onBackground()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (nbActivities == 0) {
            // Clears the JSON cache if the app has stayed in the background longer than
            // backgroundTimeToReload. For example, if it was stopped at 1,000,000 and
            // backgroundTimeToReload is 300,000, a destroy at 1,400,000 clears it, because
            // 1,300,000 < 1,400,000.
            if (CatalogProxy().backgroundTimeToReload + backgroundTime < System.currentTimeMillis()) {
                JsonDataCache.getInstance().clearCache()
            }
            isInBackground = false
            backgroundTime = 0
        }
    }

    companion object {
        var liveNumber = 0
        var filteredLiveNumber = 0

        /**
         * Writable only inside AppApplication, through the lifecycle callbacks.
         */
        var isInBackground: Boolean = false
            private set
        var backgroundTime: Long = 0
            private set

        /**
         * Assigned in onCreate; reading it earlier, or in the A4S process, throws
         * UninitializedPropertyAccessException.
         */
        lateinit var application: AppApplication
            private set

        /**
         * Builds a new client on every read from the VolleyRequestManager instance.
         */
        val unsafeOkHttpClient: OkHttpClient
            get() = VolleyRequestManager.getInstance().getUnsafeOkHttpClient().build()
    }
}
