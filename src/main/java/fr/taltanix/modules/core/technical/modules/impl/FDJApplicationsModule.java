/*
 * Fetches the applications list from a path found in the cached catalog for versionName and saves
 * it to JsonDataCache. Unlike the other modules it never keeps or calls the loading listener:
 * success only caches and logs, while error and timeout only log. The catalog must already be
 * cached, since buildCoreCatalog reads it back.
 */
package fr.taltanix.modules.core.technical.modules.impl;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import fr.taltanix.modules.core.exceptions.MalformedUrlException;
import fr.taltanix.modules.core.listeners.OnModuleLoadingListener;
import fr.taltanix.modules.core.models.CoreCatalog;
import fr.taltanix.modules.core.models.proxy.SimpleCatalogProxy;
import fr.taltanix.modules.core.technical.modules.Module;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.sdk.apis.SimpleApiBuilder;
import fr.taltanix.modules.sdk.callbacks.SimpleApplicationsCallback;
import fr.taltanix.modules.sdk.models.applications.Applications;
import fr.taltanix.modules.sdk.models.catalog.Catalog;
import fr.taltanix.modules.utils.cache.JsonDataCache;
import fr.taltanix.modules.utils.network.webservices.BaseRequest;

import timber.log.Timber;

/**
 * Retrieve the Applications list
 */
public class FDJApplicationsModule implements Module<Applications>, SimpleApplicationsCallback {
    private static final String TAG = FDJApplicationsModule.class.getName();

    protected final String versionName;

    /**
     * Constructor
     *
     * @param versionName version name used to find the applications path in the catalog
     */
    public FDJApplicationsModule(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public BaseRequest<Applications> getRequest(OnModuleLoadingListener loadingListener) throws MalformedUrlException {
        // The listener argument is not stored, so nothing reports completion of this module back
        // to the caller.
        CoreCatalog catalog = buildCoreCatalog();

        // With no applications path for versionName the request cannot be built and
        // MalformedUrlException is thrown.
        if (!catalog.getPathApplications(versionName).isPresent()) {
            throw new MalformedUrlException();
        }

        return SimpleApiBuilder.getApplicationsJsonRequest(catalog.getPathApplications(versionName).get(), this);
    }

    @Override
    public ModuleType getType() {
        return ModuleType.FDJ_APPLICATIONS_TYPE;
    }

    /**
     * Save Application list to internal {@link JsonDataCache}
     *
     * @param applications {@link Applications}
     */
    @Override
    public void success(Applications applications) {
        Timber.tag(TAG).d("FDJApplication module : %s succeed", getType().getId());
        // Caching is the only effect of success; nothing else is notified.
        JsonDataCache.getInstance().save(getType().getId(), applications);
    }

    /**
     * Error management
     *
     * @param e {@link VolleyError}
     */
    @Override
    public void error(VolleyError e) {
        //This module is optional, only log the failure
        Timber.tag(TAG).e(e, "Error while fetching applications list, but the module is not blocking, so we don't need a successful response");
    }

    /**
     * Same as error: the timeout is logged and not reported, so no retry is requested.
     */
    @Override
    public void timeout() {
        //This module is optional, only log the failure
        Timber.tag(TAG).e(new TimeoutError(), "Error while fetching applications list -> Timeout, but the module is not blocking, so we don't need a successful response");
    }

    protected CoreCatalog buildCoreCatalog() {
        // Reads the catalog cached by CatalogModule; the cast assumes that entry is a Catalog.
        return new SimpleCatalogProxy((Catalog) JsonDataCache.getInstance().read(ModuleType.CATALOG_TYPE.getId()));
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
