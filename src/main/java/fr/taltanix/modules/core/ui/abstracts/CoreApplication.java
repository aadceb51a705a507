package fr.taltanix.modules.core.ui.abstracts;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import fr.taltanix.modules.core.common.Configuration;
import fr.taltanix.modules.core.models.proxy.SimpleCatalogProxy;
import fr.taltanix.modules.core.technical.modules.Module;

import org.joda.time.DateTime;

import java.util.List;

/**
 * Application base of the apps built on the core: it follows its activities to tell the state
 * listener when the app comes to the foreground or goes to the background, and on return reloads
 * the modules or restarts the app after a session timeout, as the configuration says.
 */
public abstract class CoreApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = CoreApplication.class.getName();

    /**
     * When the app last went to the background; null while it never did.
     */
    public DateTime dateDidEnterBackground = null;

    private CoreApplicationStateListener stateListener;
    private int startedActivities = 0;

    /**
     * Configuration of the app.
     */
    public abstract Configuration getConfiguration();

    /**
     * The modules loaded at start and reloaded on return to the foreground.
     */
    public abstract List<Module> buildModulesToLoad();

    @Override
    public void onCreate() {
        super.onCreate();
        stateListener = new CoreApplicationStateListener(this);
        // From here on every activity start and stop passes through the counters below.
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Loads the modules again from the given activity.
     */
    public void recallAllModules(CoreActivity activity) {
        activity.launchRefocusModuleLoad(buildModulesToLoad());
    }

    /**
     * Restarts the app from its launcher when it stayed in the background longer than the
     * catalog's session time (minutes, the configuration's default when the catalog has none).
     */
    public void restartIfSessionTimeout() {
        // The app never went to the background, so there is no session to time out.
        if (dateDidEnterBackground == null) {
            return;
        }
        int minutes = new SimpleCatalogProxy().getRefreshSessionTime().or(Configuration.DEFAULT_REFRESH_SESSION_TIME);
        // Left at 10:00 with 30 minutes: a return after 10:30 restarts the app.
        if (dateDidEnterBackground.plusMinutes(minutes).isBeforeNow()) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // With no launcher intent for the package, nothing is restarted.
            if (intent != null) {
                // NEW_TASK lets the application context start it; CLEAR_TASK drops the old task's
                // activities.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the step from 0 to 1 started activities is a return to the foreground. Moving
        // between two screens starts the new one before the old stops, so the count stays above 0.
        if (startedActivities++ == 0) {
            stateListener.onAppDidEnterForeground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Reaching 0 means no activity of the app is started: it went to the background.
        if (--startedActivities == 0) {
            stateListener.onAppDidEnterBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
