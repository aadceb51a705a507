/*
 * Fetches the catalog with a GET to the URL given at construction, caches the parsed Catalog under
 * the module type's id, and reports success, error or a retryable timeout to the loading listener.
 * getRequest must run first, because it stores the listener that every callback uses.
 */
package fr.taltanix.enligne.technical.modules;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import fr.taltanix.enligne.technical.models.Catalog;
import fr.taltanix.enligne.technical.network.AppJsonRequest;
import fr.taltanix.enligne.technical.proxies.CatalogProxy;
import fr.taltanix.modules.core.listeners.OnModuleLoadingListener;
import fr.taltanix.modules.core.technical.models.ModuleCallbackModelBuilder;
import fr.taltanix.modules.core.technical.modules.Module;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.utils.cache.JsonDataCache;
import fr.taltanix.modules.utils.network.webservices.BaseRequest;
import fr.taltanix.modules.utils.network.webservices.WSCallback;

public class AppCatalogModule implements Module<Catalog>, WSCallback<Catalog> {

    /**
     * Stays null until getRequest runs; success, error and timeout all dereference it.
     */
    private OnModuleLoadingListener loadingListener = null;
    private final String catalogUrl;

    public AppCatalogModule(String url) {
        catalogUrl = url;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public BaseRequest<Catalog> getRequest(OnModuleLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
        // The timeout comes from a fresh CatalogProxy. The response is parsed into a Catalog and
        // delivered to this object's success, error or timeout.
        return new AppJsonRequest<>(Request.Method.GET, catalogUrl, this, Catalog.class, new CatalogProxy().getCustomTimeout());
    }

    @Override
    public ModuleType getType() {
        return ModuleType.CATALOG_TYPE;
    }

    @Override
    public boolean needVolleyRequest() {
        return true;
    }

    @Override
    public void success(Catalog catalog) {
        // The cache is written before the listener is told, so anything that reacts to success can
        // already read the catalog.
        JsonDataCache.getInstance().save(getType().getId(), catalog);
        loadingListener.onModuleLoaded(ModuleCallbackModelBuilder.builder()
                .setModule(this)
                .buildSuccess());
    }

    @Override
    public void error(VolleyError volleyError) {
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
}
