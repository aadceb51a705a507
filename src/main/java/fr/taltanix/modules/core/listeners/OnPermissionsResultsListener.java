package fr.taltanix.modules.core.listeners;

/**
 * OnPermissionsResultsListener
 */
public interface OnPermissionsResultsListener {

    /**
     * Fired when permissions status are changed
     */
    void onPermissionGrantedHandler(Integer permission);

    /**
     * Fired when permissions status are changed
     */
    void onPermissionDeniedHandler(Integer permission);

    /**
     * Fired when a permission is rejected by user
     */
    void onPermissionRejectedHandler(String... permissions);

}
