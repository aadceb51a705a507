// Stand-in for the Accengage A4S SDK (com.ad4screen.sdk), which no registry serves; written from
// the app's call sites.
package com.ad4screen.sdk;

/** The SDK's logger: writes to logcat under the tag "A4S". */
public final class Log {

    private static final String TAG = "A4S";

    private Log() {
    }

    public static void info(String message) {
        android.util.Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        android.util.Log.w(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        android.util.Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        android.util.Log.e(TAG, String.valueOf(message));
    }

    /** An internal error of the SDK, with its cause. */
    public static void internal(String message, Throwable throwable) {
        android.util.Log.e(TAG, String.valueOf(message), throwable);
    }
}
