// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's debugger overlay: create shows it over the app for a tracker, remove takes it away.
 * The stand-in keeps the tracker it shows.
 */
public final class Debugger {

    private static final String TAG = "ATInternet";

    private static Tracker shown;

    private Debugger() {
    }

    public static synchronized void create(Context context, Tracker tracker) {
        shown = tracker;
        Log.d(TAG, "debugger shown on " + context.getClass().getName());
    }

    public static synchronized void remove() {
        shown = null;
        Log.d(TAG, "debugger removed");
    }

    /** The tracker whose debugger shows, null when none does. */
    public static synchronized Tracker shownTracker() {
        return shown;
    }
}
