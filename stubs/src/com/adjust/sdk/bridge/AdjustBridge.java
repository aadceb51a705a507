// Stand-in for the Adjust SDK (com.adjust.sdk), which no registry serves; written from the app's
// call sites.
package com.adjust.sdk.bridge;

import android.app.Application;
import android.util.Log;

/** Bridge between Adjust and web views; it keeps the Application it is given. */
public final class AdjustBridge {

    private static Application application;

    private AdjustBridge() {
    }

    public static synchronized void setApplicationContext(Application app) {
        application = app;
        Log.d("AdjustBridge", "Application context set: " + (app == null ? "none" : app.getClass().getName()));
    }
}
