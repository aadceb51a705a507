/*
 * Holds the immutable outcome a module reports to its loading listener: the module itself, whether
 * it failed or may be retried, and any upgrade or georestriction data it produced. Instances come
 * from ModuleCallbackModelBuilder, and ModuleCallbacks picks among collected ones, errors first.
 */
package fr.taltanix.modules.core.technical.models;

import fr.taltanix.modules.core.technical.modules.Module;
import fr.taltanix.modules.sdk.models.georestriction.Georestriction;

/**
 * This POJO describe de callback of a module request
 */
public class ModuleCallbackModel {
    private final Module module;
    private final boolean error;
    private final boolean retryable;
    private final UpgradeVersionModel upgrade;
    private final Georestriction georestriction;

    public ModuleCallbackModel(Module module, boolean error, boolean retryable,
                               UpgradeVersionModel upgrade, Georestriction georestriction){
        this.module = module;
        this.error = error;
        this.retryable = retryable;
        this.upgrade = upgrade;
        this.georestriction = georestriction;
    }

    public Module getModule() {
        return this.module;
    }

    /**
     * Delegates to the module's type, so it throws NullPointerException when the model was built
     * without a module.
     */
    public boolean isSequential() {
        return module.getType().isSequential();
    }

    public Boolean isError(){
        return error;
    }

    public Boolean isRetryable() {
        return retryable;
    }

    public UpgradeVersionModel getUpgrade() {
        return upgrade;
    }

    public Georestriction getGeorestriction() { return georestriction; }
}
