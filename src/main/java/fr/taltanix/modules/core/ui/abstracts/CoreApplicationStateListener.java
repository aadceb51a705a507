/*
 * Reacts to the app moving between background and foreground on behalf of one CoreApplication.
 * Going to the background records the current time on the application. Coming back to the
 * foreground in a CoreActivity other than the splash screen lets the configured refocus mode
 * decide: either all modules are reloaded for that activity, or the session timeout is checked.
 */
package fr.taltanix.modules.core.ui.abstracts;

import android.app.Activity;

import com.jenzz.appstate.AppStateListener;

import fr.taltanix.modules.core.ui.activities.CoreSplashScreenActivity;

import org.joda.time.DateTime;

import timber.log.Timber;

class CoreApplicationStateListener implements AppStateListener {

    final CoreApplication application;
    CoreApplicationStateListener(CoreApplication application) {
        this.application = application;
    }

    @Override
    public void onAppDidEnterForeground(Activity activity) {
        // If we are not in splashscreen anymore
        if(!(activity instanceof CoreSplashScreenActivity)) {
            // Only CoreActivity instances qualify, since recallAllModules takes a CoreActivity.
            if (activity instanceof CoreActivity) {

                switch(application.getConfiguration().getRefocusModeEnum()) {
                    case WEBSERVICES:
                        Timber.tag(CoreApplication.TAG).d("Focused back recall webservices");
                        application.recallAllModules((CoreActivity) activity);
                        break;
                    case SESSION:
                        Timber.tag(CoreApplication.TAG).d("Check if session has timeout");
                        application.restartIfSessionTimeout();
                        break;
                    // Any other refocus mode leaves the returning activity untouched.
                    default:
                        // Do nothing
                        break;
                }
            }
        }
    }

    @Override
    public void onAppDidEnterBackground() {
        Timber.tag(CoreApplication.TAG).d("Enter in background, saving date.");
        application.dateDidEnterBackground = DateTime.now();
    }
}
