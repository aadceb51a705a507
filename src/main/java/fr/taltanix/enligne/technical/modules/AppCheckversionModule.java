/*
 * Requests the version-check document whose URL the catalog provides, compares the server's
 * version with the app's current one, and hands an upgrade model to the loading listener.
 * getRequest stores the listener and resolves the URL. success caches the Version, maps its mode
 * to an UpgradeModeEnum and sets whether an upgrade exists. Error and timeout are passed on as an
 * error result and a retryable result.
 */
package fr.taltanix.enligne.technical.modules;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import fr.taltanix.enligne.technical.network.AppJsonRequest;
import fr.taltanix.enligne.technical.proxies.CatalogProxy;
import fr.taltanix.modules.core.enums.UpgradeModeEnum;
import fr.taltanix.modules.core.exceptions.MalformedUrlException;
import fr.taltanix.modules.core.listeners.OnModuleLoadingListener;
import fr.taltanix.modules.core.technical.models.ModuleCallbackModelBuilder;
import fr.taltanix.modules.core.technical.models.UpgradeVersionModel;
import fr.taltanix.modules.core.technical.modules.Module;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.sdk.callbacks.SimpleCheckVersionCallback;
import fr.taltanix.modules.sdk.models.checkversion.Version;
import fr.taltanix.modules.utils.cache.JsonDataCache;
import fr.taltanix.modules.utils.network.webservices.BaseRequest;

import org.apache.commons.lang3.EnumUtils;

public class AppCheckversionModule implements Module<Version>, SimpleCheckVersionCallback {

    protected OnModuleLoadingListener loadingListener = null;
    protected String checkVersionUrl;
    /**
     * Dot-separated numeric version of the running app, used both as a fallback and as the left
     * side of the comparison.
     */
    protected String currentVersion;

    public AppCheckversionModule(String current) {
        currentVersion = current;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public BaseRequest<Version> getRequest(OnModuleLoadingListener loadingListener) throws MalformedUrlException {
        this.loadingListener = loadingListener;
        CatalogProxy catalogProxy = buildCoreCatalog();
        // Without a check-version URL in the catalog no request can be built, so
        // MalformedUrlException is thrown to the caller.
        if (catalogProxy.getCheckversion().isPresent())
            checkVersionUrl = catalogProxy.getCheckversion().get();
        else
            throw new MalformedUrlException();
        return new AppJsonRequest<>(Request.Method.GET, checkVersionUrl, this, Version.class, new CatalogProxy().getCustomTimeout());
    }

    @Override
    public ModuleType getType() {
        return ModuleType.CHECK_VERSION_TYPE;
    }

    @Override
    public boolean needVolleyRequest() {
        return true;
    }

    @Override
    public void success(Version version) {

        // A missing or empty server version is replaced by the current one, which makes the
        // comparison below report no upgrade.
        if (version.getVersion() == null || version.getVersion().isEmpty())
            version.setVersion(currentVersion);
        JsonDataCache.getInstance().save(getType().getId(), version);

        // EnumUtils returns null when the mode string is null or matches no constant name exactly;
        // that case falls back to unknown.
        UpgradeModeEnum downgrade = EnumUtils.getEnum(UpgradeModeEnum.class, version.getMode());

        if (downgrade == null) {
            downgrade = UpgradeModeEnum.unknown;
        }

        UpgradeVersionModel upgradeVersionModel = new UpgradeVersionModel();
        upgradeVersionModel.setUpgradeMode(downgrade);
        String[] currentVersionltab = currentVersion.split("\\.");
        String[] backendVersionltab = version.getVersion().split("\\.");
        Boolean hasDowngrade = false;
        // Compares the current version segment by segment and stops at the first difference;
        // segments beyond the server version's length are ignored. Current 2.3.1 against server
        // 2.4: the first segments are equal, then 3 < 4 sets the flag to true. Against 2.3, no
        // segment differs within length 2, so the flag stays false.
        for (int i = 0; i < currentVersionltab.length; i++) {
            if (backendVersionltab.length > i && Integer.parseInt(currentVersionltab[i]) < Integer.parseInt(backendVersionltab[i])) {
                hasDowngrade = true;
                break;
            }
            else if (backendVersionltab.length > i && Integer.parseInt(currentVersionltab[i]) > Integer.parseInt(backendVersionltab[i])) {
                break;
            }
        }
        upgradeVersionModel.setHasUpgrade(hasDowngrade);
        upgradeVersionModel.setMessage(version.getMessage());
        upgradeVersionModel.setUrl(version.getUrl());

        loadingListener.onModuleLoaded(ModuleCallbackModelBuilder.builder()
                .setUpgrade(upgradeVersionModel)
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
     * Protected factory, so a subclass can supply its own CatalogProxy for the URL lookup.
     */
    protected CatalogProxy buildCoreCatalog() {
        return new CatalogProxy();
    }
}
