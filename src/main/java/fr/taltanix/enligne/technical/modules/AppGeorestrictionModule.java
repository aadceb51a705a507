/*
 * Checks geographic restriction when the catalog enables it. getRequest builds a GET request for
 * the catalog's georestriction URL, and success caches the result and passes it to the loading
 * listener. When the catalog disables the check, getRequest reports success at once and returns
 * null, so no network call and no later callback follow.
 */
package fr.taltanix.enligne.technical.modules;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import fr.taltanix.enligne.technical.network.AppJsonRequest;
import fr.taltanix.enligne.technical.proxies.CatalogProxy;
import fr.taltanix.modules.core.exceptions.MalformedUrlException;
import fr.taltanix.modules.core.listeners.OnModuleLoadingListener;
import fr.taltanix.modules.core.technical.models.ModuleCallbackModelBuilder;
import fr.taltanix.modules.core.technical.modules.Module;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.sdk.callbacks.SimpleGeorestrictionCallback;
import fr.taltanix.modules.sdk.models.georestriction.Georestriction;
import fr.taltanix.modules.utils.cache.JsonDataCache;
import fr.taltanix.modules.utils.network.webservices.BaseRequest;

public class AppGeorestrictionModule implements Module<Georestriction>, SimpleGeorestrictionCallback {

    private OnModuleLoadingListener loadingListener = null;

    @Override
    public boolean isEnabled() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public BaseRequest<Georestriction> getRequest(OnModuleLoadingListener loadingListener) throws MalformedUrlException {
        String georeUrl;
        // The listener is stored before the enabled check, because the disabled branch reports
        // success through it immediately.
        this.loadingListener = loadingListener;
        CatalogProxy catalogProxy = buildCoreCatalog();
        if (catalogProxy.isGeorestrictionEnabled()) {
            // An enabled check without a URL is a configuration error, surfaced to the caller as
            // MalformedUrlException.
            if (catalogProxy.getGeorestriction().isPresent()) {
                georeUrl = catalogProxy.getGeorestriction().get();
            } else throw new MalformedUrlException();
            return new AppJsonRequest<>(Request.Method.GET, georeUrl, this, Georestriction.class, new CatalogProxy().getCustomTimeout());
        }
        // The success result sent here carries no Georestriction, unlike the one sent from
        // success.
        this.loadingListener.onModuleLoaded(ModuleCallbackModelBuilder.builder()
                .setModule(this)
                .buildSuccess());
        return null;
    }

    @Override
    public ModuleType getType() {
        return ModuleType.GEORESTRICTION_TYPE;
    }

    @Override
    public boolean needVolleyRequest() {
        return true;
    }

    @Override
    public void success(Georestriction georestriction) {
        // Cached under the module type's id before the listener is notified, and also attached to
        // the callback model, so listeners need not read the cache.
        JsonDataCache.getInstance().save(getType().getId(), georestriction);
        loadingListener.onModuleLoaded(ModuleCallbackModelBuilder.builder()
                .setGeorestriction(georestriction)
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

    /**
     * Overridable factory for the CatalogProxy that supplies the enabled flag and the URL.
     */
    protected CatalogProxy buildCoreCatalog() {
        return new CatalogProxy();
    }
}
