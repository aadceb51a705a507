/*
 * Decides from the catalog proxy whether georestriction is on; if so it builds a request for the
 * georestriction data, caches the result and passes it to the listener inside the callback model.
 * If it is off, it reports success at once and returns no request. Errors and timeouts reach the
 * listener as error and retryable models.
 */
package fr.taltanix.modules.core.technical.modules.impl;

import com.android.volley.VolleyError;

import fr.taltanix.modules.core.exceptions.MalformedUrlException;
import fr.taltanix.modules.core.listeners.OnModuleLoadingListener;
import fr.taltanix.modules.core.models.CoreCatalog;
import fr.taltanix.modules.core.models.proxy.SimpleCatalogProxy;
import fr.taltanix.modules.core.technical.models.ModuleCallbackModelBuilder;
import fr.taltanix.modules.core.technical.modules.Module;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.sdk.apis.SimpleApiBuilder;
import fr.taltanix.modules.sdk.callbacks.SimpleGeorestrictionCallback;
import fr.taltanix.modules.sdk.models.georestriction.Georestriction;
import fr.taltanix.modules.utils.cache.JsonDataCache;
import fr.taltanix.modules.utils.network.webservices.BaseRequest;

/**
 * Download Georestriction module
 */
public class GeorestrictionModule implements Module<Georestriction>, SimpleGeorestrictionCallback {

    private OnModuleLoadingListener loadingListener = null;
    protected final String currentVersion;

    /**
     * Constructor
     *
     * @param currentVersion Current version name of application
     */
    public GeorestrictionModule(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    @Override
    public BaseRequest<Georestriction> getRequest(OnModuleLoadingListener loadingListener) throws MalformedUrlException {
        this.loadingListener = loadingListener;

        CoreCatalog catalog = buildCoreCatalog();

        // The cast needs buildCoreCatalog to return a SimpleCatalogProxy; an override returning
        // another CoreCatalog would throw ClassCastException here.
        SimpleCatalogProxy proxy = (SimpleCatalogProxy)catalog;

        // An absent flag is treated like false, so only an explicit true leads to a request.
        if (proxy.isGeorestrictionEnabled().isPresent() && proxy.isGeorestrictionEnabled().get()) {
            if (!proxy.getPathGeorestriction(currentVersion).isPresent()) {
                // Enabled but with no path for currentVersion, there is no URL to call, so
                // MalformedUrlException is thrown.
                throw new MalformedUrlException();
            }

            return SimpleApiBuilder.getGeorestrictionJsonRequest(proxy.getPathGeorestriction(currentVersion).get(), this);
        } else {
            // Georestriction disabled: the module succeeds without any request
            this.loadingListener.onModuleLoaded(ModuleCallbackModelBuilder.builder()
                    .setModule(this)
                    .buildSuccess());
            // The listener has already been told of success before this null is returned, so a
            // caller must handle a null request rather than send it.
            return null;
        }

    }

    @Override
    public ModuleType getType() {
        return ModuleType.GEORESTRICTION_TYPE;
    }

    /**
     * Save Georestriction data to internal {@link JsonDataCache}
     *
     * @param georestriction {@link Georestriction}
     */
    @Override
    public void success(Georestriction georestriction) {
        // The georestriction data is both cached under this module's type id and carried in the
        // model, so the listener gets it without reading the cache.
        JsonDataCache.getInstance().save(getType().getId(), georestriction);

        loadingListener.onModuleLoaded(ModuleCallbackModelBuilder.builder()
                .setGeorestriction(georestriction)
                .setModule(this)
                .buildSuccess());
    }

    /**
     * Error management
     *
     * @param e {@link VolleyError}
     */
    @Override
    public void error(VolleyError e) {
        loadingListener.onModuleError(ModuleCallbackModelBuilder.builder()
                .setModule(this)
                .buildError());
    }

    @Override
    public void timeout() {
        loadingListener.onModuleTimeout(ModuleCallbackModelBuilder.builder()
                .setModule(this)
                .buildRetryable());
    }

    protected CoreCatalog buildCoreCatalog() {
        return new SimpleCatalogProxy();
    }

    @Override
    public boolean isEnabled(){
        return true;
    }

    @Override
    public boolean needVolleyRequest() {
        return true;
    }
}
