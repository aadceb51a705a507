// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Entry point of the tracker. It is an Application so that a Context the app declared with this
 * class can be cast to it; it also works when only created through {@link #getInstance()}.
 */
public class ATInternet extends Application {

    private static final String TAG = "ATInternet";
    private static final String PREFERENCES = "ATInternet";
    private static final String KEY_OPT_OUT = "optOut";

    private static ATInternet instance;

    private final Tracker defaultTracker = new Tracker();

    /** The first instance created in the process becomes the one getInstance() returns. */
    public ATInternet() {
        synchronized (ATInternet.class) {
            if (instance == null) {
                instance = this;
            }
        }
    }

    public static synchronized ATInternet getInstance() {
        if (instance == null) {
            new ATInternet();
        }
        return instance;
    }

    /** Stores the opt-out choice in the given Context's preferences. */
    public static void optOut(Context context, boolean enabled) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_OPT_OUT, enabled)
                .apply();
        Log.d(TAG, "optOut " + (enabled ? "enabled" : "disabled"));
    }

    public static boolean optOutEnabled(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_OPT_OUT, false);
    }

    public Tracker getDefaultTracker() {
        return defaultTracker;
    }
}
