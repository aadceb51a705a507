package fr.taltanix.modules.utils.taggage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.atinternet.tracker.ATInternet;
import com.atinternet.tracker.SetConfigCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import fr.taltanix.modules.utils.models.XitiObject;

import java.util.HashMap;
import java.util.LinkedList;

import timber.log.Timber;

/**
 * Class to manage the Xiti SDK.
 */
public class XitiAnalytics
{
    /**
     * Suffixed with the environment, so each environment keeps its own saved state.
     */
    protected static final String KEY_XITI_ANALYTICS = "KEY_XITI_ANALYTICS_";
    public static final String XITI_CONFIG_SITE = "site";
    public static final String XITI_CONFIG_LOG = "log";
    public static final String XITI_CONFIG_LOG_SSL = "logSSL";

    protected static ATInternet sTracker;
    protected static XitiAnalytics sInstance;

    @Expose
    protected boolean mIsActivated;

    protected static Gson sGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    protected static Context sContext;
    /**
     * This is a FIFO queue of traces recorded before the tracker finished configuring. It is
     * static, so it is shared across builder calls.
     */
    protected static LinkedList<XitiObject> sTraces;
    /**
     * This stays false from each builder call until the config callback fires. Until then, trace()
     * queues instead of sending.
     */
    protected static boolean sIsConfigured;
    protected static final String TAG = XitiAnalytics.class.getSimpleName();
    // Environment used to suffix the preferences key
    protected static String sEnv = "";

    /**
     * A fresh instance, used when nothing valid is stored, starts with tracking deactivated.
     */
    private XitiAnalytics()
    {
        mIsActivated = false;
    }


    /**
     * Method to create an instance of the Atinternet tracker.
     *
     * @param pContext Context
     * @param pEnv     String
     * @return the instance of the Atinternet tracker
     */
    public static XitiAnalytics builder(Context pContext, String pEnv)
    {
        return builder(pContext, new HashMap<>(), pEnv);
    }

    /**
     * Method to create an instance of the Atinternet tracker.
     *
     * @param pContext Context
     * @param pConfig  HashMap
     * @param pEnv     String
     * @return the instance of the Atinternet tracker
     */
    public static XitiAnalytics builder(Context pContext, HashMap pConfig, String pEnv)
    {
        Timber.tag(TAG).d("Initialize XitiAnalytics for %s", pEnv);
        // This is reset first so that traces made during reconfiguration are queued.
        sIsConfigured = false;

        // An empty default makes Gson return null, so the fallback instance is created.
        String singleton = PreferenceManager.getDefaultSharedPreferences(pContext).getString(KEY_XITI_ANALYTICS + pEnv, "");
        sEnv = pEnv;
        // pContext must be an ATInternet instance, or this cast throws ClassCastException.
        sTracker = (ATInternet) pContext;
        sContext = pContext;
        try
        {
            sInstance = sGson.fromJson(singleton, XitiAnalytics.class);
        }
        catch (Exception e)
        {
            // Unreadable stored JSON is only logged; the null check then creates a deactivated
            // default.
            Timber.tag(TAG).e(e, "Error when constructing singleton");
        }

        if (sInstance == null)
            sInstance = new XitiAnalytics();

        sInstance.initializeConfig(pConfig);
        return sInstance;
    }

    /**
     * Method to initialize configuration of the tracker with the config in parameters.
     *
     * @param pConfig HashMap
     */
    public void initializeConfig(HashMap pConfig)
    {
        // A null config is replaced by an empty map. The callback is what enables direct sending
        // and flushes the queue.
        sTracker.getDefaultTracker().setConfig(pConfig == null ? new HashMap() : pConfig, false, new SetConfigCallback()
        {
            @Override
            public void setConfigEnd()
            {
                // This must be set before sendTrackingStack, otherwise replayed traces would be
                // queued again and the loop would not end.
                sIsConfigured = true;
                Timber.tag(TAG).d("Xiti tracker initialized");
                sendTrackingStack();
            }
        });

    }

    /**
     * Method to send all tracking in the stack once the tracker is configured.
     */
    public void sendTrackingStack()
    {
        // Traces are replayed in insertion order through the public trace methods. They are sent
        // only if tracking is activated at replay time; otherwise they are dropped.
        while (sTraces != null && !sTraces.isEmpty())
        {
            XitiObject traceObj = sTraces.get(0);
            switch (traceObj.getTraceType())
            {
                case VIEW:
                    traceView(traceObj.getLevel(), traceObj.getChapters());
                    break;
                case TOUCH:
                    traceTouch(traceObj.getLevel(), traceObj.getChapters());
                    break;
                case NAVIGATION:
                    traceNavigation(traceObj.getLevel(), traceObj.getChapters());
                default:
                    break;
            }
            // The head is removed only after it has been handled.
            sTraces.remove(0);
        }
    }

    /**
     * Method to save the tracker in the SharedPreferences.
     */
    public void saveToSharedPreferences()
    {
        String singleton = sGson.toJson(sInstance);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(sContext).edit();
        editor.putString(KEY_XITI_ANALYTICS + sEnv, singleton);
        Timber.tag(TAG).d("save Xiti tracker state: %s", singleton);
        editor.apply();
    }

    /**
     * Method to enable the Xiti SDK.
     */
    public void enableXitiSdk()
    {
        Timber.tag(TAG).d("Enable XitiAnalytics");

        mIsActivated = true;
        saveToSharedPreferences();
    }

    /**
     * Method to disable the Xiti SDK.
     */
    public void disableXitiSdk()
    {
        Timber.tag(TAG).d("Disable XitiAnalytics");

        mIsActivated = false;
        saveToSharedPreferences();
    }

    /**
     * Method to track a view with the chapters and the level in parameters.
     *
     * @param pLevel    int
     * @param pChapters Array of String
     */
    public void traceView(int pLevel, String... pChapters)
    {
        // Sends a screen view. Only 1 to 4 chapters are sent.
        trace(TrackingType.VIEW, pLevel, pChapters);
    }

    /**
     * Method to track a touch with the chapters and the level in parameters.
     *
     * @param pLevel    int
     * @param pChapters Array of String
     */
    public void traceTouch(int pLevel, String... pChapters)
    {
        // Sends a touch gesture. Only 1 to 4 chapters are sent.
        trace(TrackingType.TOUCH, pLevel, pChapters);
    }

    /**
     * Method to track a navigation with the chapters and the level in parameters.
     *
     * @param pLevel    int
     * @param pChapters Array of String
     */
    public void traceNavigation(int pLevel, String... pChapters)
    {
        // Sends a navigation gesture. Only 1 to 4 chapters are sent.
        trace(TrackingType.NAVIGATION, pLevel, pChapters);
    }

    /**
     * Method to track with the type, the chapters and the level in parameters asynchronously,
     * or to stack the tracking while the tracker is not configured.
     *
     * @param pType     TrackingType :  Enum to determine the type
     *                                  of tracking to perform.
     * @param pLevel    int
     * @param pChapters Array of String
     */
    protected void trace(TrackingType pType, int pLevel, String... pChapters)
    {
        // Calls made while deactivated, or with null chapters, are dropped and not queued.
        if (mIsActivated && pChapters != null)
        {
            if (sIsConfigured)
            {
                traceAsync(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // The chapter count selects the add overload. Counts of 0 or more than
                            // 4 send nothing but are still logged. pLevel is always sent as level
                            // 2.
                            switch (pChapters.length)
                            {
                                case 1:
                                    if (TrackingType.VIEW.equals(pType)) sTracker.getDefaultTracker().Screens().add(pChapters[0]).setLevel2(pLevel).sendView();
                                    else if (TrackingType.TOUCH.equals(pType)) sTracker.getDefaultTracker().Gestures().add(pChapters[0]).setLevel2(pLevel).sendTouch();
                                    else if (TrackingType.NAVIGATION.equals(pType)) sTracker.getDefaultTracker().Gestures().add(pChapters[0]).setLevel2(pLevel).sendNavigation();
                                    break;
                                case 2:
                                    if (TrackingType.VIEW.equals(pType)) sTracker.getDefaultTracker().Screens().add(pChapters[0], pChapters[1]).setLevel2(pLevel).sendView();
                                    else if (TrackingType.TOUCH.equals(pType)) sTracker.getDefaultTracker().Gestures().add(pChapters[0], pChapters[1]).setLevel2(pLevel).sendTouch();
                                    else if (TrackingType.NAVIGATION.equals(pType)) sTracker.getDefaultTracker().Gestures().add(pChapters[0], pChapters[1]).setLevel2(pLevel).sendNavigation();
                                    break;
                                case 3:
                                    if (TrackingType.VIEW.equals(pType)) sTracker.getDefaultTracker().Screens().add(pChapters[0], pChapters[1], pChapters[2]).setLevel2(pLevel).sendView();
                                    else if (TrackingType.TOUCH.equals(pType)) sTracker.getDefaultTracker().Gestures().add(pChapters[0], pChapters[1], pChapters[2]).setLevel2(pLevel).sendTouch();
                                    else if (TrackingType.NAVIGATION.equals(pType)) sTracker.getDefaultTracker().Gestures().add(pChapters[0], pChapters[1], pChapters[2]).setLevel2(pLevel).sendNavigation();
                                    break;
                                case 4:
                                    if (TrackingType.VIEW.equals(pType)) sTracker.getDefaultTracker().Screens().add(pChapters[0], pChapters[1], pChapters[2], pChapters[3]).setLevel2(pLevel).sendView();
                                    else if (TrackingType.TOUCH.equals(pType)) sTracker.getDefaultTracker().Gestures().add(pChapters[0], pChapters[1], pChapters[2], pChapters[3]).setLevel2(pLevel).sendTouch();
                                    else if (TrackingType.NAVIGATION.equals(pType)) sTracker.getDefaultTracker().Gestures().add(pChapters[0], pChapters[1], pChapters[2], pChapters[3]).setLevel2(pLevel).sendNavigation();
                                    break;
                                default:
                                    break;
                            }
                            // This logs only after the send calls above returned without throwing.
                            createXitiLog(pType, pLevel, pChapters);
                        }
                        catch (Exception e)
                        {
                            // A failure in the send is only logged, because it happens on the
                            // background thread.
                            Timber.tag(TAG).e(e, "Error when constructing tracking");
                        }
                    }
                });
            }
            else
            {
                addTraceToStack(pType, pLevel, pChapters);
            }
        }
    }

    /**
     * Method to start a new thread and execute the tracking.
     *
     * @param pRunnable Runnable
     */
    private void traceAsync(Runnable pRunnable)
    {
        // Each trace runs on its own thread, so the order in which traces are sent is not
        // guaranteed.
        try
        {
            (new Thread(pRunnable)).start();

        }
        catch (Exception e)
        {
            Timber.tag(TAG).e(e, "Error when sending tracking asynchronously");
        }
    }

    /**
     * Method to log the type, the level and the chapter of the tracking.
     *
     * @param pType     TrackingType : Enum to determine the type
     *                                 of tracking to perform.
     * @param pLevel    int
     * @param pChapters Array of String
     */
    private void createXitiLog(TrackingType pType, int pLevel, String... pChapters)
    {
        if (pChapters == null || pType == null)
        {
            Timber.tag(TAG).e("type or chapters is null");
            return;
        }
        // For example, chapters {"home", "news"} give ", chapter0:home, chapter1:news".
        String chapters = "";
        for (int i = 0; i < pChapters.length; i++)
        {
            chapters += ", chapter" + i + ":" + pChapters[i];
        }
        Timber.tag(TAG).d("Type of tracking %s with chapters %s and level %d", pType, chapters, pLevel);
    }

    /**
     * Method to retrieve the Atinternet tracker.
     *
     * @return Atinternet tracker
     */
    public ATInternet getTracker()
    {
        return sTracker;
    }

    /**
     * Method to know if XitiAnalytics is activated.
     *
     * @return boolean :   true if XitiAnalytics is activated
     *                     otherwise false
     */
    public boolean isActivated()
    {
        return mIsActivated;
    }

    /**
     * Method to add the tracking informations in the stack.
     *
     * @param pType     TrackingType : Enum used to determine the type of tracking to perform.
     * @param pLevel    int :  Level of tracking
     * @param pChapters Array of String : Chapter of the tracking
     */
    public void addTraceToStack(TrackingType pType, int pLevel, String... pChapters)
    {
        // The queue is created lazily on the first call, so it may be null before that.
        if (sTraces == null)
        {
            sTraces = new LinkedList<>();
        }
        sTraces.add(new XitiObject(pType, pLevel, pChapters));
    }

    /**
     * Method to get the instance of XitiAnalytics.
     *
     * @return Return the instance of XitiAnalytics.
     */
    public static XitiAnalytics getInstance()
    {
        if (sInstance == null)
            throw new UnsupportedOperationException("Class method builder must be called before.");

        return sInstance;
    }

    /**
     * Enum to determine the type of tracking to perform.
     */
    public enum TrackingType
    {
        NAVIGATION,
        TOUCH,
        VIEW
    }
}
