/*
 * Fetches the catalog JSON from a fixed URL, stores it in JsonDataCache under the catalog type id,
 * and reports success, error or retryable timeout to the listener. CheckversionModule, CmsModule
 * and FDJApplicationsModule read that cached catalog to find their paths, so this module must
 * succeed before those build requests. getRequest must come first, since it stores the listener
 * the callbacks use.
 */
package fr.taltanix.modules.core.technical.modules.impl;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import fr.taltanix.modules.core.listeners.OnModuleLoadingListener;
import fr.taltanix.modules.core.technical.models.ModuleCallbackModelBuilder;
import fr.taltanix.modules.core.technical.modules.Module;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.sdk.apis.SimpleApiBuilder;
import fr.taltanix.modules.sdk.callbacks.SimpleCatalogCallback;
import fr.taltanix.modules.sdk.models.catalog.Catalog;
import fr.taltanix.modules.utils.cache.JsonDataCache;
import fr.taltanix.modules.utils.network.webservices.BaseRequest;

import timber.log.Timber;

/**
 * Catalog Module allows retrieve a catalog from server
 */
public class CatalogModule implements Module<Catalog>, SimpleCatalogCallback {

    private static final String TAG = CatalogModule.class.getName();
    /**
     * Set only by getRequest; a callback arriving before that call would throw
     * NullPointerException.
     */
    protected OnModuleLoadingListener loadingListener = null;
    protected final String catalogUrl;

    /**
     * Constructor
     *
     * @param catalogUrl The catalog URL
     */
    public CatalogModule(String catalogUrl) {
        this.catalogUrl = catalogUrl;
    }

    @Override
    public BaseRequest<Catalog> getRequest(OnModuleLoadingListener loadingListener) {
        // Stored before the request is built so the request's callbacks, which target this object,
        // can reach the listener.
        this.loadingListener = loadingListener;
        return SimpleApiBuilder.getCatalogJsonRequest(catalogUrl, this);
    }

    @Override
    public ModuleType getType() {
        return ModuleType.CATALOG_TYPE;
    }

    /**
     * Save catalog to internal {@link JsonDataCache}
     *
     * @param catalog {@link Catalog}
     */
    @Override
    public void success(Catalog catalog) {
        Timber.tag(TAG).d("Catalog : %s succeed", getType().getId());
        // Saved under the same id the other modules read back and cast to Catalog.
        JsonDataCache.getInstance().save(getType().getId(), catalog);
        loadingListener.onModuleLoaded(ModuleCallbackModelBuilder.builder()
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
        Timber.tag(TAG).e(e, "Error while fetching catalog");
        loadingListener.onModuleError(ModuleCallbackModelBuilder.builder()
                .setModule(this)
                .buildError());
    }

    @Override
    public void timeout() {
        Timber.tag(TAG).e(new TimeoutError(), "Error while fetching catalog -> Timeout");
        // A timeout is reported as retryable rather than as an error, so in ModuleCallbacks it
        // ranks below any error.
        loadingListener.onModuleTimeout(ModuleCallbackModelBuilder.builder()
                .setModule(this)
                .buildRetryable());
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
