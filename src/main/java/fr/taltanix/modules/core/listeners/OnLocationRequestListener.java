package fr.taltanix.modules.core.listeners;

/**
 * Reports the outcome after the user is asked to enable location.
 */
public interface OnLocationRequestListener {

    /**
     * Fired when location is enabled
     */
    void onLocationEnabledHandler();

    /**
     * Fired when location is canceled
     */
    void onLocationCanceledHandler();
}
