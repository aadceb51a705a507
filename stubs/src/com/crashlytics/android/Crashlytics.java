// Stand-in for the Crashlytics SDK (com.crashlytics.android), which no registry serves; written
// from the app's call sites.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Crash-reporting kit. Breadcrumb messages and non-fatal exceptions are kept in process-wide lists
 * (nothing is uploaded) and written to logcat. It logs through android.util.Log, never Timber,
 * because the app's Timber trees forward to this class.
 */
public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    private static final List<String> loggedMessages = Collections.synchronizedList(new ArrayList<String>());
    private static final List<Throwable> loggedExceptions = Collections.synchronizedList(new ArrayList<Throwable>());

    public Crashlytics() {
    }

    /** Records a breadcrumb, kept as "P/tag: message" where P is the logcat priority letter. */
    public static void log(int priority, String tag, String msg) {
        String message = String.valueOf(msg);
        loggedMessages.add(priorityLetter(priority) + "/" + tag + ": " + message);
        Log.println(priority >= Log.VERBOSE && priority <= Log.ASSERT ? priority : Log.INFO,
                tag == null || tag.isEmpty() ? TAG : tag, message);
    }

    /** Records a non-fatal exception. A null throwable is ignored. */
    public static void logException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "logException called with a null Throwable, ignored");
            return;
        }
        loggedExceptions.add(throwable);
        Log.w(TAG, "Non-fatal exception recorded", throwable);
    }

    /** The breadcrumbs recorded so far, oldest first. */
    public static List<String> getLoggedMessages() {
        synchronized (loggedMessages) {
            return new ArrayList<>(loggedMessages);
        }
    }

    /** The non-fatal exceptions recorded so far, oldest first. */
    public static List<Throwable> getLoggedExceptions() {
        synchronized (loggedExceptions) {
            return new ArrayList<>(loggedExceptions);
        }
    }

    private static String priorityLetter(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            default:
                return String.valueOf(priority);
        }
    }
}
