package fr.taltanix.modules.utils.taggage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.dorvarix.S4MAnalytic;
import com.dorvarix.callback.S4MAnalyticCallBack;
import com.dorvarix.model.S4MDataObject;
import com.dorvarix.services.S4MAnalyticConstants;

import timber.log.Timber;

public class S4MAnalytics implements S4MAnalyticCallBack
{
    protected static S4MAnalytic sTracker;
    protected static S4MAnalytics sInstance;

    @Expose
    protected boolean mIsActivated;

    /**
     * Suffixed with the environment, so each environment keeps its own saved state.
     */
    protected static final String KEY_S4M_ANALYTICS = "KEY_S4M_ANALYTICS_";
    protected static Gson sGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    protected static Context sContext = null;
    protected static final String TAG = S4MAnalytics.class.getSimpleName();
    // Environment used to suffix the preferences key
    protected static String sEnv = "";

    private S4MAnalytics()
    {
        // A fresh instance, used when nothing valid is stored, starts with tracking deactivated.
        mIsActivated = false;
    }

    /**
     * Method to create an instance of the dorvarix tracker.
     *
     * @param pContext Context
     * @param pEnv     String
     * @return the instance of the dorvarix tracker
     */
    public static S4MAnalytics builder(Context pContext, String pEnv)
    {
        Timber.tag(TAG).d("Initialize S4MAnalytics for %s", pEnv);
        // An empty default makes Gson return null, so the fallback instance is created.
        String singleton = PreferenceManager.getDefaultSharedPreferences(pContext).getString(KEY_S4M_ANALYTICS + pEnv, "");
        // This instance is replaced by the Gson result on the next step, even when that result is
        // null.
        sInstance = new S4MAnalytics();
        sEnv = pEnv;
        sContext = pContext;
        try
        {
            sInstance = sGson.fromJson(singleton, S4MAnalytics.class);
        }
        catch (Exception e)
        {
            // Unreadable stored JSON is only logged; the null check then creates a deactivated
            // default.
            Timber.tag(TAG).e(e, "Error when constructing singleton");
        }

        if (sInstance == null)
            sInstance = new S4MAnalytics();

        // The tracker is fetched after the state is restored, so it is set even when restoring
        // fails.
        sTracker = S4MAnalytic.getInstance(pContext);
        return sInstance;
    }

    /**
     * Method to save the tracker in the SharedPreferences.
     */
    public void saveToSharedPreferences()
    {
        String singleton = sGson.toJson(sInstance);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(sContext).edit();
        editor.putString(KEY_S4M_ANALYTICS + sEnv, singleton);
        Timber.tag(TAG).d("save S4M tracker state: %s", singleton);
        editor.apply();
    }

    /**
     * Method to initialize the S4MAnalytics SDK.
     *
     * @param pIdfa    String
     * @param pTrackId String
     */
    public void initializeS4MSdk(String pIdfa, String pTrackId)
    {
        Timber.tag(TAG).d("Initialize S4MAnalytics");

        // This applies the saved mIsActivated state to the tracker, so the saved value does not
        // change here.
        sTracker.setEnabled(mIsActivated);
        sTracker.setIDFA(pIdfa);
        // This object is passed as the callback, so the no-op methods below receive the SDK's
        // notifications.
        sTracker.initWithTrackId(pTrackId, S4MAnalyticConstants.LocalEnv.EU, true, false, this);
        saveToSharedPreferences();
    }


    /**
     * Method to disable the S4MAnalytics SDK.
     */
    public void disableS4MSdk()
    {
        Timber.tag(TAG).d("Disable S4MAnalytics");

        sTracker.setEnabled(false);
        mIsActivated = false;
        saveToSharedPreferences();
    }

    /**
     * Method to enable the S4MAnalytics SDK.
     */
    public void enableS4MSdk()
    {
        Timber.tag(TAG).d("Enable S4MAnalytics");

        sTracker.setEnabled(true);
        mIsActivated = true;
        saveToSharedPreferences();
    }

    /**
     * Method to retrieve the S4M tracker.
     *
     * @return S4M tracker
     */
    public S4MAnalytic getTracker()
    {
        return sTracker;
    }

    /**
     * Method to retrieve. S4MAnalytics instance.
     *
     * @return Return S4MAnalytics instance.
     */
    public static S4MAnalytics getInstance()
    {
        if (sInstance == null)
            throw new UnsupportedOperationException("Class method builder must be called before.");

        return sInstance;
    }

    /**
     * Method to know if S4MAnalytics is activated.
     *
     * @return boolean :   true if S4MAnalytics is activated
     *                     otherwise false
     */
    public boolean isActivated()
    {
        return mIsActivated;
    }

    @Override
    public void openNotified()
    {
        // override if you need

    }

    @Override
    public void closeNotified()
    {
        // override if you need
    }

    @Override
    public void installNotified()
    {
        // override if you need

    }

    @Override
    public void updateNotified()
    {
        // override if you need

    }

    @Override
    public void onClose(S4MDataObject pS4MObject)
    {
    }

    @Override
    public void onInstall(S4MDataObject pS4MObject)
    {
    }

    @Override
    public void onOpen(S4MDataObject pS4MObject)
    {
    }

    @Override
    public void onUpdate(S4MDataObject pS4MObject)
    {
    }
}
