/*
 * Fluent builder that collects a module and optional upgrade and georestriction data, then fixes
 * the error and retryable flags through whichever build method is called.
 */
package fr.taltanix.modules.core.technical.models;

import fr.taltanix.modules.core.technical.modules.Module;
import fr.taltanix.modules.sdk.models.georestriction.Georestriction;

/**
 * This fluent builder build {@link ModuleCallbackModel}
 */
public class ModuleCallbackModelBuilder {
    private Module module;
    private UpgradeVersionModel upgrade;
    private Georestriction georestriction;

    public ModuleCallbackModelBuilder setModule(Module module) {
        this.module = module;
        return this;
    }

    public ModuleCallbackModelBuilder setUpgrade(UpgradeVersionModel upgrade) {
        this.upgrade = upgrade;
        return this;
    }

    /**
     * Each build method makes a new model from the current fields, so one builder can produce
     * several, and unset fields stay null. The flags are not error and retryable for
     * buildRetryable, neither for buildSuccess, and error but not retryable for buildError, so no
     * method sets both.
     */
    public ModuleCallbackModel buildRetryable(){
        return new ModuleCallbackModel(module, false, true, upgrade, georestriction);
    }

    public ModuleCallbackModel buildSuccess(){
        return new ModuleCallbackModel(module, false, false, upgrade, georestriction);
    }

    public ModuleCallbackModel buildError(){
        return new ModuleCallbackModel(module, true, false, upgrade, georestriction);
    }
    public static ModuleCallbackModelBuilder builder(){
        return new ModuleCallbackModelBuilder();
    }

    public Georestriction getGeorestriction() {
        return georestriction;
    }

    public ModuleCallbackModelBuilder setGeorestriction(Georestriction georestriction) {
        this.georestriction = georestriction;
        return this;
    }
}
