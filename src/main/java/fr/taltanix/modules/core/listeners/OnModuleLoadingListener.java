package fr.taltanix.modules.core.listeners;

import fr.taltanix.modules.core.technical.models.ModuleCallbackModel;

/**
 * Exactly one of these callbacks is meant to end each module load, and each one receives a
 * callback model describing that load.
 */
public interface OnModuleLoadingListener {
    /**
     * Executed when module is loaded
     */
    void onModuleLoaded(ModuleCallbackModel callback);

    /**
     * Executed when error occured during module loading
     */
    void onModuleError(ModuleCallbackModel callback);

    /**
     * Executed when a timeout occured en module load
     */
    void onModuleTimeout(ModuleCallbackModel callback);
}
