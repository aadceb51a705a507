/*
 * Downloads version data from a path taken from the cached catalog for the current app version,
 * caches it, and turns it into an UpgradeVersionModel sent to the listener with the success
 * callback. The catalog must already be in JsonDataCache, since buildCoreCatalog reads it back.
 * Errors and timeouts go to the listener as error and retryable models, like the other modules.
 */
package fr.taltanix.modules.core.technical.modules.impl;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import fr.taltanix.modules.core.enums.UpgradeModeEnum;
import fr.taltanix.modules.core.exceptions.MalformedUrlException;
import fr.taltanix.modules.core.listeners.OnModuleLoadingListener;
import fr.taltanix.modules.core.models.CoreCatalog;
import fr.taltanix.modules.core.models.proxy.SimpleCatalogProxy;
import fr.taltanix.modules.core.technical.models.ModuleCallbackModelBuilder;
import fr.taltanix.modules.core.technical.models.UpgradeVersionModel;
import fr.taltanix.modules.core.technical.modules.Module;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.sdk.apis.SimpleApiBuilder;
import fr.taltanix.modules.sdk.callbacks.SimpleCheckVersionCallback;
import fr.taltanix.modules.sdk.models.catalog.Catalog;
import fr.taltanix.modules.sdk.models.checkversion.Version;
import fr.taltanix.modules.utils.cache.JsonDataCache;
import fr.taltanix.modules.utils.network.webservices.BaseRequest;

import org.apache.commons.lang3.EnumUtils;

import timber.log.Timber;

/**
 * Check Version Module allow the app to download the check version data
 */
public class CheckversionModule implements Module<Version>, SimpleCheckVersionCallback {

    private static final String TAG = CheckversionModule.class.getName();
    protected OnModuleLoadingListener loadingListener = null;
    protected final String currentVersion;

    /**
     * Constructor
     *
     * @param currentVersion Current version name of application
     */
    public CheckversionModule(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    @Override
    public BaseRequest<Version> getRequest(OnModuleLoadingListener loadingListener) throws MalformedUrlException {
        // The listener is stored before the path check, so it is kept even when
        // MalformedUrlException is thrown.
        this.loadingListener = loadingListener;

        CoreCatalog catalog = buildCoreCatalog();

        // Without a check-version path for this version no request can be built, and the caller
        // gets MalformedUrlException instead of a request.
        if (!catalog.getPathCheckVersion(currentVersion).isPresent()) {
            throw new MalformedUrlException();
        }

        return SimpleApiBuilder.getCheckVersionJsonRequest(catalog.getPathCheckVersion(currentVersion).get(), this);
    }

    @Override
    public ModuleType getType() {
        return ModuleType.CHECK_VERSION_TYPE;
    }

    /**
     * Sav Version data to internal {@link JsonDataCache}
     *
     * @param version {@link Version}
     */
    @Override
    public void success(Version version) {
        Timber.tag(TAG).d("Check version module : %s succeed", getType().getId());
        JsonDataCache.getInstance().save(getType().getId(), version);

        // EnumUtils.getEnum matches the constant name exactly and returns null for a null or
        // unmatched mode, which becomes unknown; for example "force" gives force, making
        // isUpgradeForced true, while "FORCE" gives unknown.
        UpgradeModeEnum parsedMode = EnumUtils.getEnum(UpgradeModeEnum.class, version.getMode());
        UpgradeModeEnum upgradeMode = parsedMode == null ? UpgradeModeEnum.unknown : parsedMode;

        UpgradeVersionModel model = new UpgradeVersionModel();
        model.setUpgradeMode(upgradeMode);
        // hasUpgrade is true only when isNewer finds the server version strictly newer than
        // currentVersion.
        model.setHasUpgrade(isNewer(version.getVersion()));
        model.setMessage(version.getMessage());
        model.setUrl(version.getUrl());

        loadingListener.onModuleLoaded(ModuleCallbackModelBuilder.builder()
                .setUpgrade(model)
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
        Timber.tag(TAG).e(e, "Error while fetching check version");
        loadingListener.onModuleError(ModuleCallbackModelBuilder.builder()
                .setModule(this)
                .buildError());
    }

    @Override
    public void timeout() {
        Timber.tag(TAG).e(new TimeoutError(), "Error while fetching check version -> Timeout");
        loadingListener.onModuleTimeout(ModuleCallbackModelBuilder.builder()
                .setModule(this)
                .buildRetryable());
    }

    protected CoreCatalog buildCoreCatalog() {
        // Reads the catalog cached by CatalogModule; the cast assumes that entry holds a Catalog.
        return new SimpleCatalogProxy((Catalog) JsonDataCache.getInstance().read(ModuleType.CATALOG_TYPE.getId()));
    }

    /**
     * Compares the dot-separated numbers left to right, stopping at the first difference, as the
     * app's check-version does: "2.10" is newer than "2.9", "1.2.3" reads as 1, 2 and 3. Parts
     * beyond the shorter version are ignored.
     */
    private boolean isNewer(String version) {
        // split takes a regular expression, so the dot is escaped; an unescaped "." would match
        // every character.
        String[] parts = version.split("\\.");
        String[] currentParts = currentVersion.split("\\.");
        for (int i = 0; i < parts.length && i < currentParts.length; i++) {
            // Each part goes through Integer.parseInt, so a non-numeric part such as "2a" throws
            // NumberFormatException out of success. Example: server "2.10" against current "2.9"
            // compares 2 with 2, then 10 with 9, and returns true.
            int difference = Integer.compare(Integer.parseInt(parts[i]), Integer.parseInt(currentParts[i]));
            if (difference != 0) {
                return difference > 0;
            }
        }
        // Reached when all shared parts match: "1.2" against "1.2.0" compares two equal parts and
        // returns false, as does an identical version.
        return false;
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
