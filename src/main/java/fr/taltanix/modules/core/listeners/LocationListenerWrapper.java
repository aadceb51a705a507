package fr.taltanix.modules.core.listeners;

import android.location.Location;

/**
 * Listener interface for location changes
 */
public interface LocationListenerWrapper {

    /**
     * Event raised when location has changed
     */
    void onLocationChanged(Location location);
}
