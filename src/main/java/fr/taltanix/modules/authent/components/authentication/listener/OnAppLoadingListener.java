package fr.taltanix.modules.authent.components.authentication.listener;

/**
 * Interface used for onAppLoaded event
 * Notified when the authent webapp is loaded or failed to load.
 */
public interface OnAppLoadingListener {
    /**
     * Can follow a failure, and can fire more than once.
     */
    void onAppLoadingSuccess();
    void onAppLoadingFailed();
}
