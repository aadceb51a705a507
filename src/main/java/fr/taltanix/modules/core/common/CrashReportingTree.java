package fr.taltanix.modules.core.common;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * Release tree: nothing goes to logcat. Verbose, debug and info become Crashlytics breadcrumbs,
 * and warn and above become non-fatal exception reports.
 */
public class CrashReportingTree extends Timber.Tree {

    @Override
    public void e(Throwable t, String message, Object... args){
        Crashlytics.logException(t);
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) {
            Crashlytics.log(priority, tag, message);
            return;
        }

        // With no throwable, the message is wrapped in an Exception so that warn and above still
        // produce a report.
        if (t == null) {
            Crashlytics.logException(new Exception(message));
        } else {
            Crashlytics.logException(t);
        }
    }

    @Override
    public void e(String format, Object... args){
        // Sent as a breadcrumb at ERROR level with an empty tag, not as an exception; formatted only
        // when args are given.
        Crashlytics.log(Log.ERROR, "", args.length > 0 ? String.format(format, args) : format);
    }
}
