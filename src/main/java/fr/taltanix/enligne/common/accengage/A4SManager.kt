/*
 * Holds the app's A4S tracking and push opt-ins in a singleton, mirrors them into the A4S SDK and
 * saves them as JSON in default shared preferences. The singleton is created by builder, which
 * getInstance calls when none exists yet. builder restores the saved flags, combines them with the
 * feature flag and applies the result to the SDK. The enable and disable methods then change a
 * flag, call the SDK and save again. trace sends A4SEnum entries only while tracking is both
 * chosen and enabled.
 */
package fr.taltanix.enligne.common.accengage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Gravity
import android.widget.FrameLayout

import com.ad4screen.sdk.A4S
import com.ad4screen.sdk.InApp
import com.ad4screen.sdk.OptinType
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose

import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.modules.utils.common.ScreenUtils

import java.text.SimpleDateFormat

import org.joda.time.DateTime

import timber.log.Timber

/**
 * The constructor is private, so instances come only from builder, either decoded from saved JSON
 * or created new.
 */
class A4SManager private constructor() {
    @Expose
    var isActivated = false
        private set
    private var isEnabled = false
    @Expose
    var isPushActivated = false
        private set

    /** Active le tracking */
    fun enableTracking(context: Context) {
        // The user's choice is recorded even when the feature is off, but the SDK is switched on
        // only when isEnabled is true.
        isActivated = true
        if (isEnabled) {
            A4S.enableTracking(context)
            A4S.get(context).setOptinData(context, OptinType.YES)
        }
        saveToSharedPreferences(context)
    }

    /** Désactive le tracking */
    @JvmOverloads
    fun disableTracking(context: Context, save: Boolean = true) {
        isActivated = false
        // Unlike enabling, disabling always reaches the SDK, whatever isEnabled is.
        A4S.disableTracking(context, true)
        A4S.get(context).setOptinData(context, OptinType.NO)
        if (save) {
            saveToSharedPreferences(context)
        }
    }

    fun enablePushNotifications(context: Context) {
        isPushActivated = true
        if (isEnabled) {
            // As with tracking, the SDK push switch is turned on only when the feature is enabled,
            // while the choice itself is always kept and saved.
            A4S.get(context).isPushEnabled = true
        }
        saveToSharedPreferences(context)
    }

    @JvmOverloads
    fun disablePushNotifications(context: Context, save: Boolean = true) {
        isPushActivated = false
        A4S.get(context).isPushEnabled = false
        if (save) {
            saveToSharedPreferences(context)
        }
    }

    fun initReadyCallback(context: Context) {
        val callback = object : A4S.Callback<InApp> {
            override fun onResult(result: InApp) {
                val customParameters = result.customParameters
                if (customParameters?.isNotEmpty() == true) {
                    // "xtati" takes precedence: when an in-app message carries both keys, only
                    // "xtati" is stored in paramsToTrace.
                    if (customParameters["xtati"] != null) {
                        paramsToTrace["xtati"] = customParameters["xtati"]
                    } else if (customParameters["xtatc"] != null) {
                        paramsToTrace["xtatc"] = customParameters["xtatc"]
                    }
                }
            }

            override fun onError(error: Int, errorMessage: String) {
                Timber.tag("setInAppReadyCallback").d(errorMessage)
            }
        }
        A4S.get(context).setInAppReadyCallback(false, callback)
    }

    fun setIntent(context: Context, intent: Intent) {
        A4S.get(context).setIntent(intent)
    }

    @JvmOverloads
    fun startActivity(context: Activity, lock: Boolean = false) {
        A4S.get(context as Context).startActivity(context)
        // Both locks take the same value, so the default call (lock false) unlocks push and in-app
        // display each time an activity starts.
        A4S.get(context).isPushNotificationLocked = lock
        A4S.get(context).isInAppDisplayLocked = lock
    }

    fun stopActivity(context: Activity) {
        A4S.get(context).stopActivity(context)
    }

    /**
     * Place l'overlay A4S sous la StatusBar (avant Lollipop)
     */
    fun initializeA4SStatusBar(context: Context) {
        // Only below Lollipop is the overlay moved, by giving it a top margin equal to the status
        // bar height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP
            )
            val height: Int = ScreenUtils.getStatusBarHeight(context)
            lp.setMargins(0, height, 0, 0)
            A4S.get(context).setOverlayPosition(lp)
        }
    }

    /** Sauvegarde de l'instance de singleton dans les shared_preferences */
    private fun saveToSharedPreferences(context: Context) {
        // Through the shared gson, only isActivated and isPushActivated are written, for example
        // {"isActivated":true,"isPushActivated":false}.
        val jsonInstance = gson.toJson(this)
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString(KEY_TAG, jsonInstance)
        editor.apply()
    }

    /** Encapsulation de la classe A4S pour n'envoyer que ce qu'il faut */
    fun trace(context: Context, vararg a4SEnums: A4SEnum) {
        // This is the same condition as canTrack(), so nothing reaches the SDK unless the user
        // opted in and the feature is enabled.
        if (!isActivated || !isEnabled) {
            return
        }
        for (anEvent in a4SEnums) {
            // DEVICEINFO sends the entry's bundle, EVENT sends code with value, and VIEW uses
            // value as the view name.
            when (anEvent.trackingtype) {
                A4SEnum.TRACKINGTYPE.DEVICEINFO -> A4S.get(context).updateDeviceInfo(anEvent.bundle)
                A4SEnum.TRACKINGTYPE.EVENT -> A4S.get(context).trackEvent(anEvent.code, anEvent.value)
                A4SEnum.TRACKINGTYPE.VIEW -> A4S.get(context).setView(anEvent.value)
            }
        }
    }

    fun dismissView(context: Context, a4sEnum: A4SEnum) {
        A4S.get(context).dismissView(a4sEnum.value)
    }

    fun canTrack(): Boolean = isActivated && isEnabled
    fun canPush(): Boolean = isPushActivated && isEnabled

    /**
     * The constructor is chosen by argument types: (Long, String) makes an EVENT, (TYPE, String)
     * makes a DEVICEINFO and (String) makes a VIEW. For example, FAVOURITE tracks event 2005 and
     * PAGE_PANIER sets view "page_panier".
     */
    enum class A4SEnum {
        FAVOURITE(2005, "{'AjoutFavoris': 'OK'}"),
        CALENDAR(2006, "{'AjoutCalendrier': 'OK'}"),
        ALERT(2007, "{'Alerte': 'OK'}"),
        ONECLICK(TYPE.STRING, "Pari_en_un_clic"),
        ALERT_ACTIVATION(TYPE.STRING, "Activation_alerte"),
        CALENDAR_DATE(TYPE.DATE, "Ajout_calendrier_date"),
        FAVOURITE_DATE(TYPE.DATE,"Ajout_favoris_date"),
        PAGE_CALENDRIER("page_calendrier"),
        PAGE_PANIER("page_panier"),
        PAGE_MON_COMPTE("page_profil"),
        PAGE_PROMOTIONS("page_promotions"),
        PAGE_COMBIBOOST("page_combiboost"),
        PAGE_SPORT_GENERIC("");

        var value: String
            private set
        var code: Long = 0
            private set
        var trackingtype: TRACKINGTYPE
            private set

        enum class TRACKINGTYPE {
            DEVICEINFO, EVENT, VIEW
        }

        /**
         * This is set only by the (TYPE, String) constructor, so only DEVICEINFO entries have it.
         */
        lateinit var type: TYPE

        enum class TYPE {
            DATE, STRING
        }

        private constructor(code: Long, value: String) {
            this.value = value
            this.code = code
            this.trackingtype = TRACKINGTYPE.EVENT
        }

        private constructor(type: TYPE, value: String) {
            this.type = type
            this.value = value
            this.trackingtype = TRACKINGTYPE.DEVICEINFO
        }

        private constructor(value: String) {
            this.value = value
            this.trackingtype = TRACKINGTYPE.VIEW
        }

        val bundle: Bundle
            get() {
                val bundle = Bundle()
                // trace reads this bundle only for DEVICEINFO entries, the ones whose type is set.
                // ONECLICK gives {"Pari_en_un_clic": "Y"}, while a DATE entry maps its key to the
                // current time in "yyyy-MM-dd HH:mm:ss" format.
                if (type == TYPE.STRING) {
                    bundle.putString(value, "Y")
                } else if (type == TYPE.DATE) {
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    bundle.putString(value, simpleDateFormat.format(DateTime.now().toDate()))
                }
                return bundle
            }

        /** Nomage de la page à partir du code et du lib */
        fun setValue(code: String, lib: String) {
            // This overwrites value on the enum constant itself, so the new name stays for every
            // later use of that constant while the process lives.
            value = "page_{$lib}_$code"
        }
    }

    companion object {
        /**
         * Key in the default shared preferences under which the singleton's JSON is stored.
         */
        private var KEY_TAG = "KEY_TAG_A4S_PSEL"
        private var sInstance: A4SManager? = null
        private val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

        /** Garantie le côté Singleton de la classe */
        fun getInstance(): A4SManager {
            // When no instance exists yet, the application context and the catalog's Accengage
            // flag are used to build one.
            return sInstance ?: builder(AppApplication.application, CatalogProxy().isAccengageEnabled)
        }

        /** Est ce que le singleton est déjà construit ? */
        fun isBuild() = sInstance != null

        /**
         * Construit le Singleton de A4SManager à partir des shared_preferences si possible.
         *
         * @param isEnabled si l'ensemble de la fonctionalité est activé ou non via les parameters
         */
        fun builder(context: Context, isEnabled: Boolean): A4SManager {
            // The empty default means nothing has been saved yet; Gson then yields null, which
            // leads to a fresh instance below.
            val jsonInstance = PreferenceManager.getDefaultSharedPreferences(context).getString(
                KEY_TAG,
                ""
            )
            try {
                // Unreadable JSON is logged and not rethrown, so a fresh instance with both
                // opt-ins off replaces it.
                sInstance = gson.fromJson(jsonInstance, A4SManager::class.java)
            } catch (e: Exception) {
                Timber.tag(A4SManager::class.java.simpleName).e(e, "Error when constructing singleton")
            }

            if (sInstance == null) {
                sInstance = A4SManager()
            }

            // This must be set before the calls below, since enableTracking and
            // enablePushNotifications check it.
            sInstance!!.isEnabled = isEnabled

            // Saved choices are reapplied to the SDK. If the feature is off but tracking was saved
            // as on, disableTracking(context, false) clears the flag in memory only. The saved
            // true then survives until the next build with the feature enabled.
            if (sInstance!!.isActivated && sInstance!!.isEnabled) {
                sInstance!!.enableTracking(context)
            } else {
                sInstance!!.disableTracking(context, false)
            }

            if (sInstance!!.isPushActivated && sInstance!!.isEnabled) {
                sInstance!!.enablePushNotifications(context)
            } else {
                sInstance!!.disablePushNotifications(context, false)
            }

            return sInstance!!
        }

        /** Variable permettant de stocker des informations à placer dans les dataTrack de xiti */
        val paramsToTrace = HashMap<String?, String?>()
    }
}
