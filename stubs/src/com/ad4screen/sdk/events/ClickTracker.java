// Stand-in for the Accengage A4S SDK (com.ad4screen.sdk), which no registry serves; written from
// the app's call sites.
package com.ad4screen.sdk.events;

import android.content.Context;

import com.ad4screen.sdk.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Records the clicks on push notifications, by tracking id. One instance per process. */
public final class ClickTracker {

    private static ClickTracker instance;

    private final String packageName;
    private final List<String> trackedClicks = Collections.synchronizedList(new ArrayList<String>());

    private ClickTracker(Context context) {
        this.packageName = context.getPackageName();
    }

    public static synchronized ClickTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ClickTracker(context);
        }
        return instance;
    }

    public void trackClick(String trackingId) {
        if (trackingId == null || trackingId.isEmpty()) {
            Log.warn("ClickTracker|click without tracking id ignored");
            return;
        }
        trackedClicks.add(trackingId);
        Log.debug("ClickTracker|click " + trackingId + " tracked for " + packageName);
    }

    /** The tracking ids of the clicks recorded so far, oldest first. */
    public List<String> getTrackedClicks() {
        synchronized (trackedClicks) {
            return new ArrayList<>(trackedClicks);
        }
    }
}
