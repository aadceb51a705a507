// Stand-in for the Adjust SDK (com.adjust.sdk), which no registry serves; written from the app's
// manifest, where the S4M referrer receiver forwards the install referrer to it.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receives the Play install referrer (its "referrer" extra, as it arrives, still encoded). The
 * stand-in keeps each referrer in memory (see {@link #getReceivedReferrers()}) and logs it.
 */
public class AdjustReferrerReceiver extends BroadcastReceiver {

    private static final String TAG = "Adjust";

    private static final List<String> receivedReferrers = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        // This is only recorded here; the real receiver passes it to the SDK for attribution.
        receivedReferrers.add(referrer);
        Log.d(TAG, "Install referrer " + referrer);
    }

    /** The referrers received so far, oldest first. */
    public static List<String> getReceivedReferrers() {
        synchronized (receivedReferrers) {
            return new ArrayList<>(receivedReferrers);
        }
    }
}
