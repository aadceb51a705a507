package fr.taltanix.modules.utils.taggage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ad4screen.sdk.A4S;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import timber.log.Timber;

/**
 * Class to manage the A4SAnalytics SDK.
 */

public class A4SAnalytics
{
    /**
     * Suffixed with the environment, so each environment keeps its own saved state.
     */
    private static final String KEY_A4S_ANALYTICS = "KEY_A4S_ANALYTICS_";
    private static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    private static final String TAG = A4SAnalytics.class.getSimpleName();
    /**
     * All state except mIsActivated is static and is overwritten by every builder call.
     */
    private static Context sContext;
    private static A4S sTracker;
    private static A4SAnalytics sInstance;
    // Environment used to suffix the preferences key
    private static String sEnv = "";

    @Expose
    private boolean mIsActivated;

    private A4SAnalytics()
    {
        // A fresh instance, used when nothing valid is stored, starts with tracking activated.
        mIsActivated = true;
    }

    /**
     * Must be called before getInstance. Restores the saved activation state for pEnv and replaces
     * the shared instance, context and tracker.
     */
    public static A4SAnalytics builder(Context pContext, String pEnv)
    {
        Timber.tag(TAG).d("Initialize A4SAnalytics for %s", pEnv);
        // An empty default makes Gson return null, which is caught by the null check below.
        String singleton = PreferenceManager.getDefaultSharedPreferences(pContext).getString(KEY_A4S_ANALYTICS + pEnv, "");
        sEnv = pEnv;
        sContext = pContext;
        sTracker = A4S.get(pContext);
        try
        {
            sInstance = gson.fromJson(singleton, A4SAnalytics.class);
        }
        catch (Exception e)
        {
            // Unreadable stored JSON is only logged; the default instance is used instead.
            Timber.tag(TAG).e(e, "Error when constructing singleton");
        }

        if (sInstance == null)
            sInstance = new A4SAnalytics();

        return sInstance;
    }

    /**
     * Method to execute a new thread to track if the tracker is activate.
     *
     * @param tracking Runnable
     */
    public void trackIfPossible(Runnable tracking)
    {
        // Each call starts a new thread; when deactivated, the runnable is dropped and never run.
        if (mIsActivated)
            (new Thread(tracking)).start();
    }

    /**
     * Method to save the tracker in the SharedPreferences.
     */
    public void saveToSharedPreferences()
    {
        String singleton = gson.toJson(sInstance);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(sContext).edit();
        editor.putString(KEY_A4S_ANALYTICS + sEnv, singleton);
        Timber.tag(TAG).d("save A4S tracker state: %s", singleton);
        editor.apply();
    }

    /**
     * Method to initialize the A4SAnalytics SDK from the splash screen.
     */
    public void initializeA4SSdkFromSplashscreen()
    {
        Timber.tag(TAG).d("Initialize AS4Analytics From Splashscreen");
        // Do-not-track is the inverse of the activation flag.
        A4S.setDoNotTrackEnabled(sContext, !mIsActivated);
        // Push and in-app messages stay locked on the splash screen; they are only unlocked from
        // the home page.
        sTracker.setPushNotificationLocked(true);
        sTracker.setInAppDisplayLocked(true);
    }

    /**
     * Method to initialize the A4SAnalytics SDK from the home page.
     */
    public void initializeA4SSdkFromHomePage()
    {
        Timber.tag(TAG).d("Initialize AS4Analytics From HomePage");
        A4S.setDoNotTrackEnabled(sContext, !mIsActivated);
        sTracker.setPushNotificationLocked(false);
        sTracker.setInAppDisplayLocked(false);
    }

    /**
     * Method to enable the A4SAnalytics SDK.
     */
    public void enableA4SSdk()
    {
        Timber.tag(TAG).d("Enable AS4Analytics");
        A4S.setDoNotTrackEnabled(sContext, false);
        mIsActivated = true;
        saveToSharedPreferences();
    }

    /**
     * Method to disable the A4SAnalytics SDK.
     */
    public void disableA4SSdk()
    {
        Timber.tag(TAG).d("Disable AS4Analytics");
        A4S.setDoNotTrackEnabled(sContext, true);
        mIsActivated = false;
        saveToSharedPreferences();
    }

    /**
     * Method to retrieve the A4S tracker.
     *
     * @return A4S tracker
     */
    public A4S getTracker()
    {
        return sTracker;
    }

    /**
     * Method to retrieve the A4SAnalytics SDK.
     *
     * @return A4SAnalytics SDK
     */
    public static A4SAnalytics getInstance()
    {
        if (sInstance == null)
            throw new UnsupportedOperationException("Class method builder must be called before.");

         return sInstance;
    }

    /**
     * Method to know if A4SAnalytics is activated.
     *
     * @return boolean :   true if A4SAnalytics is activated
     *                     otherwise false
     */
    public boolean isActivated()
    {
        return mIsActivated;
    }
}
