// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves; written from the
// app's call sites.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the started kits. The first call to {@link #with} creates it; later calls
 * add the kits of a type not started yet and return the same instance.
 */
public class Fabric {

    private static final String TAG = "Fabric";

    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits = new ArrayList<>();

    private Fabric(Context context) {
        this.context = context;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        if (singleton == null) {
            Context appContext = context.getApplicationContext();
            singleton = new Fabric(appContext != null ? appContext : context);
            Log.d(TAG, "Initialized with " + singleton.context.getPackageName());
        }
        if (kits != null) {
            for (Kit kit : kits) {
                singleton.add(kit);
            }
        }
        return singleton;
    }

    private void add(Kit kit) {
        if (kit == null) {
            return;
        }
        for (Kit known : kits) {
            if (known.getClass() == kit.getClass()) {
                Log.d(TAG, kit.getClass().getSimpleName() + " already started");
                return;
            }
        }
        if (kit.start()) {
            kits.add(kit);
            Log.d(TAG, "Started kit " + kit.getClass().getSimpleName());
        }
    }
}
