// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves; written from the
// app's call sites.
package io.fabric.sdk.android;

/**
 * A component that {@link Fabric#with} can start. Each kit is started at most once per process.
 */
public abstract class Kit {

    private boolean started;

    /** Marks the kit as started; returns false if it was started before. */
    synchronized boolean start() {
        if (started) {
            return false;
        }
        started = true;
        return true;
    }
}
