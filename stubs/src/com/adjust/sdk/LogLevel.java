// Stand-in for the Adjust SDK (com.adjust.sdk), which no registry serves; written from the app's
// call sites.
package com.adjust.sdk;

import android.util.Log;

/** How much the SDK writes to logcat: DEBUG and above, or nothing. */
public enum LogLevel {
    DEBUG(Log.DEBUG),
    /**
     * The real SDK also has VERBOSE, INFO, WARN, ERROR and ASSERT.
     */
    SUPRESS(Integer.MAX_VALUE);

    /** The lowest android.util.Log priority written. */
    final int minPriority;

    LogLevel(int minPriority) {
        this.minPriority = minPriority;
    }
}
