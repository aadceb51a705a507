/*
 * Timber debug tree: verbose, debug and info lines become Crashlytics breadcrumbs only; higher
 * priorities are printed by DebugTree and reported as Crashlytics exceptions.
 */
package fr.taltanix.modules.core.common;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

public class DebugCrashReportingTree extends Timber.DebugTree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) {
            Crashlytics.log(priority, tag, message);
            return;
        }

        if (t == null) {
            super.log(priority, tag, message, t);
            // Without a throwable the message is wrapped in a new Exception so it still reaches
            // Crashlytics.
            Crashlytics.logException(new Exception(message));
        } else {
            super.log(priority, tag, message, t);
            Crashlytics.logException(t);
        }
    }
}
