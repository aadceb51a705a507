package fr.taltanix.modules.core.listeners;

import fr.taltanix.modules.core.technical.models.ModuleCallbackModel;

/**
 * Fired when module has been initialized
 */
public interface OnModuleFinishedListener {

    /**
     * Fired when module has been initialized correctly
     */
    void succeed();

    /**
     * Fired when module has been initialized with alerts
     */
    void alert();

    /**
     * Fired when an error occured, but we can retry
     */
    void retry();

    /**
     * Fired when version is not good
     */
    void checkversion(ModuleCallbackModel modeCallbackModel);

    /**
     * Fired when georestriction is detected
     */
    void georestriction(String code);
}
