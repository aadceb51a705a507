/*
 * Fetches the interstitial list for the current app version as one loader module. Its settings
 * come from the catalog already stored in JsonDataCache: isEnabled reads the catalog's
 * interstitial flag, and getRequest reads the path for currentVersion and builds a request whose
 * callbacks are this same object. getRequest stores the loading listener that success, error and
 * timeout later report to, so it must run before any of them. On success the list is also cached
 * under this module's type id.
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
import fr.taltanix.modules.sdk.callbacks.SimpleInterstitielCallback;
import fr.taltanix.modules.sdk.models.catalog.Catalog;
import fr.taltanix.modules.sdk.models.interstitiel.Interstitiel;
import fr.taltanix.modules.utils.cache.JsonDataCache;
import fr.taltanix.modules.utils.network.webservices.BaseRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class InterstitialModule implements Module<List<Interstitiel>>, SimpleInterstitielCallback {

    private final static String TAG = InterstitialModule.class.getName();

    protected final Boolean firstLaunch;
    protected final String gameName;
    protected final String currentVersion;

    /**
     * Null until getRequest runs, and the three callbacks dereference it without a check.
     */
    private OnModuleLoadingListener loadingListener = null;

    private final static String DEVICE_OS_KEY = "device";
    private final static String DEVICE_OS_VALUE = "android";
    private final static String GAME_NAME_KEY = "game";

    public InterstitialModule(final Boolean firstLaunch, final String gameName, final String currentVersion) {
        this.firstLaunch = firstLaunch;
        this.gameName = gameName;
        this.currentVersion = currentVersion;
    }

    @Override
    public BaseRequest<List<Interstitiel>> getRequest(final OnModuleLoadingListener loadingListener) throws MalformedUrlException {
        this.loadingListener = loadingListener;

        // The catalog is read from the cache, not fetched, so the catalog module must already have
        // stored it.
        CoreCatalog coreCatalog = buildCoreCatalog();

        // No path for currentVersion means there is no URL to call, and the exception lets the
        // loader alert instead of queuing a request.
        if (!coreCatalog.getPathInterstitial(currentVersion).isPresent()) {
            throw new MalformedUrlException();
        }

        return SimpleApiBuilder.getInterstitielJsonRequest(coreCatalog.getPathInterstitial(currentVersion).get(), buildQueryParms(), this);
    }

    @Override
    public boolean needVolleyRequest() {
        return true;
    }

    @Override
    public ModuleType getType() {
        return ModuleType.INTERSTITIAL_TYPE;
    }

    @Override
    public boolean isEnabled() {
        CoreCatalog coreCatalog = buildCoreCatalog();
        // All three must hold: the flag is present, the flag is true, and this is not the first
        // launch. For example, a true flag on a first launch gives false, so the loader skips the
        // module.
        return coreCatalog.isInterstitial().isPresent() && coreCatalog.isInterstitial().get() && !firstLaunch;
    }

    @Override
    public void success(final List<Interstitiel> interstitiels) {
        Timber.tag(TAG).d("Interstitial : %s succeed", getType().getId());
        // Saved under this module's type id, so readers of the cache find the list by that key.
        JsonDataCache.getInstance().save(getType().getId(), interstitiels);
        loadingListener.onModuleLoaded(ModuleCallbackModelBuilder.builder().setModule(this).buildSuccess());
    }

    @Override
    public void error(final VolleyError volleyError) {
        Timber.tag(TAG).e(volleyError, "Error while fetching interstitial");
        loadingListener.onModuleError(ModuleCallbackModelBuilder.builder().setModule(this).buildError());
    }

    @Override
    public void timeout() {
        VolleyError volleyError = new TimeoutError();
        Timber.tag(TAG).e(volleyError, "Error while fetching interstitial -> Timeout");
        // A timeout is reported as retryable rather than as an error, which lets the loader ask
        // for a retry.
        loadingListener.onModuleTimeout(ModuleCallbackModelBuilder.builder().setModule(this).buildRetryable());
    }

    protected CoreCatalog buildCoreCatalog(){
        // Builds a fresh proxy on every call, so a catalog replaced in the cache is seen by the
        // next call.
        return new SimpleCatalogProxy((Catalog) JsonDataCache.getInstance().read(ModuleType.CATALOG_TYPE.getId()));
    }

    protected Map<String, String> buildQueryParms(){
        // With the default keys this yields {game: gameName, device: android}. The HashMap copy
        // hands back a mutable map, and Guava's ImmutableMap.of throws NullPointerException if
        // gameName is null.
        return new HashMap<>(ImmutableMap.of(getGameNameKey(), gameName, getDeviceOsKey(), DEVICE_OS_VALUE));
    }

    /**
     * Subclasses can rename the query keys while the values stay the same.
     */
    protected String getDeviceOsKey(){
        return DEVICE_OS_KEY;
    }

    protected String getGameNameKey(){
        return GAME_NAME_KEY;
    }
}
