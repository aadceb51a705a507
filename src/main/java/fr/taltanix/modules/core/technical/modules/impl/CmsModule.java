/*
 * Downloads CMS content from a path found in the cached catalog for versionName, sending game,
 * size and device type as query parameters, then caches it and reports to the listener. The
 * catalog must already be in JsonDataCache. Query parameter names come from overridable getters,
 * so a subclass can rename them without touching the request code.
 */
package fr.taltanix.modules.core.technical.modules.impl;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.common.collect.ImmutableMap;

import fr.taltanix.modules.core.exceptions.MalformedUrlException;
import fr.taltanix.modules.core.listeners.OnModuleLoadingListener;
import fr.taltanix.modules.core.models.CoreCatalog;
import fr.taltanix.modules.core.models.proxy.SimpleCatalogProxy;
import fr.taltanix.modules.core.technical.models.ModuleCallbackModelBuilder;
import fr.taltanix.modules.core.technical.modules.Module;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.sdk.apis.SimpleApiBuilder;
import fr.taltanix.modules.sdk.callbacks.SimpleCmsCallback;
import fr.taltanix.modules.sdk.models.catalog.Catalog;
import fr.taltanix.modules.sdk.models.cms.Cms;
import fr.taltanix.modules.utils.cache.JsonDataCache;
import fr.taltanix.modules.utils.network.webservices.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Download CMS module
 */
public class CmsModule implements Module<Cms>, SimpleCmsCallback {

    private static final String TAG = CmsModule.class.getName();
    /**
     * Null until getRequest stores it; the success, error and timeout callbacks all dereference
     * it.
     */
    protected OnModuleLoadingListener loadingListener = null;
    protected final String gameName;
    protected final String size;
    protected final String deviceType;
    protected final String versionName;

    protected static final String SIZE_KEY = "size";
    protected static final String GAME_NAME_KEY = "game";
    protected static final String DEVICE_TYPE_KEY = "app";

    /**
     * Constructor
     *
     * @param gameName The game name cms to download
     * @param size desired CMS size api param
     * @param deviceType device type api param
     * @param versionName version name used to find the CMS path in the catalog
     */
    public CmsModule(String gameName, String size, String deviceType, String versionName){
        this.gameName = gameName;
        this.size = size;
        this.deviceType = deviceType;
        this.versionName = versionName;
    }

    @Override
    public BaseRequest<Cms> getRequest(OnModuleLoadingListener loadingListener) throws MalformedUrlException {
        // Stored first so it is kept even when the path check below throws.
        this.loadingListener = loadingListener;

        CoreCatalog catalog = buildCoreCatalog();

        // No CMS path for versionName means no URL, so MalformedUrlException is thrown instead of
        // returning a request.
        if (!catalog.getPathCms(versionName).isPresent()) {
            throw new MalformedUrlException();
        }

        return SimpleApiBuilder.getCmsJsonRequest(catalog.getPathCms(versionName).get(), buildQueryParms(), this);
    }

    @Override
    public ModuleType getType() {
        return ModuleType.CMS_TYPE;
    }

    protected Map<String, String> buildQueryParms(){
        // ImmutableMap.of rejects null keys or values with NullPointerException and duplicate keys
        // with IllegalArgumentException, so all three values must be set and overridden key
        // getters must stay distinct. The copy into a HashMap gives the request a mutable map.
        // Example: gameName "g", size "s", deviceType "d" gives {game=g, size=s, app=d}.
        return new HashMap<>(ImmutableMap.<String, String>of(getGameNameKey(), gameName, getSizeKey(), size, getDeviceTypeKey(), deviceType));
    }

    /**
     * Save CMS to internal {@link JsonDataCache}
     *
     * @param cms {@link Cms}
     */
    @Override
    public void success(Cms cms) {
        Timber.tag(TAG).d("Cms module : %s succeed", getType().getId());
        // Cached under the CMS type id before the listener hears of success.
        JsonDataCache.getInstance().save(getType().getId(), cms);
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
        Timber.tag(TAG).e(e, "Error while fetching Cms");
        loadingListener.onModuleError(ModuleCallbackModelBuilder.builder()
                .setModule(this)
                .buildError());
    }

    @Override
    public void timeout() {
        Timber.tag(TAG).e(new TimeoutError(), "Error while fetching Cms -> Timeout");
        // A timeout is marked retryable, unlike error, which is marked as an error and not
        // retryable.
        loadingListener.onModuleTimeout(ModuleCallbackModelBuilder.builder()
                .setModule(this)
                .buildRetryable());
    }

    protected CoreCatalog buildCoreCatalog() {
        // Reads the catalog stored by CatalogModule; the cast assumes that cache entry holds a
        // Catalog.
        return new SimpleCatalogProxy((Catalog) JsonDataCache.getInstance().read(ModuleType.CATALOG_TYPE.getId()));
    }

    protected String getDeviceTypeKey() {
        return DEVICE_TYPE_KEY;
    }

    protected String getGameNameKey() {
        return GAME_NAME_KEY;
    }

    protected String getSizeKey() {
        return SIZE_KEY;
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
