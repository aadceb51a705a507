/*
 * Answers the core's catalog queries from a Catalog object, with each getter returning a Guava
 * Optional instead of null. Per-version values are found by walking from app to the versions map,
 * keyed by the context string, and then to that version's services or survey; app-wide values come
 * straight from app. Each step goes through a private helper that turns a null at that level into
 * absent, so a missing catalog, app, versions map, version, part or value ends as absent rather
 * than an exception. The helpers are called again at each use rather than cached, so every query
 * reads the catalog again.
 */
package fr.taltanix.modules.core.models.proxy;

import com.google.common.base.Optional;

import fr.taltanix.modules.core.models.CoreCatalog;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.sdk.models.catalog.App;
import fr.taltanix.modules.sdk.models.catalog.Catalog;
import fr.taltanix.modules.sdk.models.catalog.Config;
import fr.taltanix.modules.sdk.models.catalog.Services;
import fr.taltanix.modules.sdk.models.catalog.Survey;
import fr.taltanix.modules.utils.cache.JsonDataCache;

/**
 * Reads the core's catalog: the service paths of the configuration of one app version (the
 * context), and the app-wide settings. Every value is absent when the catalog or the part that
 * holds it is missing.
 */
public class SimpleCatalogProxy implements CoreCatalog {

    /**
     * This may be null. app() turns a null catalog into absent, so no other method dereferences it
     * directly.
     */
    private final Catalog catalog;

    /**
     * The catalog that the catalog module saved in the cache.
     */
    public SimpleCatalogProxy() {
        // Looks up the cache entry under the catalog module type's id and casts it. Whatever read
        // returns must be a Catalog or null, or the cast throws a ClassCastException.
        this((Catalog) JsonDataCache.getInstance().read(ModuleType.CATALOG_TYPE.getId()));
    }

    public SimpleCatalogProxy(Catalog catalog) {
        this.catalog = catalog;
    }

    private Optional<App> app() {
        return Optional.fromNullable(catalog != null ? catalog.getApp() : null);
    }

    private Optional<Config> config(String context) {
        // Both checks are needed, because the versions map may be null even when app is present.
        // For example, a context "4.2" that is not in the map makes get return null, which is why
        // the lookup is wrapped in fromNullable.
        if (!app().isPresent() || app().get().getVersions() == null) {
            return Optional.absent();
        }
        return Optional.fromNullable(app().get().getVersions().get(context));
    }

    private Optional<Services> services(String context) {
        // Gives absent when the version has no services part, so the path getters below only need
        // to check services().
        return config(context).isPresent() ? Optional.fromNullable(config(context).get().getServices()) : Optional.<Services>absent();
    }

    private Optional<Survey> survey(String context) {
        return config(context).isPresent() ? Optional.fromNullable(config(context).get().getSurvey()) : Optional.<Survey>absent();
    }

    @Override
    public Optional<String> getPathCms(String context) {
        return services(context).isPresent() ? Optional.fromNullable(services(context).get().getPathCms()) : Optional.<String>absent();
    }

    @Override
    public Optional<String> getPathGeolocalisation(String context) {
        return services(context).isPresent() ? Optional.fromNullable(services(context).get().getPathGeolocalisation()) : Optional.<String>absent();
    }

    @Override
    public Optional<String> getPathGeorestriction(String context) {
        return services(context).isPresent() ? Optional.fromNullable(services(context).get().getPathGeorestriction()) : Optional.<String>absent();
    }

    @Override
    public Optional<String> getPathCheckVersion(String context) {
        return services(context).isPresent() ? Optional.fromNullable(services(context).get().getPathCheckversion()) : Optional.<String>absent();
    }

    @Override
    public Optional<String> getPathInterstitial(String context) {
        return services(context).isPresent() ? Optional.fromNullable(services(context).get().getPathIntersticiel()) : Optional.<String>absent();
    }

    @Override
    public Optional<String> getPathApplications(String context) {
        return services(context).isPresent() ? Optional.fromNullable(services(context).get().getPathApplications()) : Optional.<String>absent();
    }

    @Override
    public Optional<String> getContactEmail(String context) {
        return survey(context).isPresent() ? Optional.fromNullable(survey(context).get().getEmail()) : Optional.<String>absent();
    }

    @Override
    public Optional<String> getContactObject(String context) {
        return survey(context).isPresent() ? Optional.fromNullable(survey(context).get().getObject()) : Optional.<String>absent();
    }

    /**
     * App-wide settings take no context, because they sit on app rather than on a version's
     * config.
     */
    @Override
    public Optional<Integer> getRefreshSessionTime() {
        return app().isPresent() ? Optional.fromNullable(app().get().getRefreshSessionTime()) : Optional.<Integer>absent();
    }

    @Override
    public Optional<String> getStoreAndroidPath() {
        return app().isPresent() ? Optional.fromNullable(app().get().getStoreUrlAnd()) : Optional.<String>absent();
    }

    @Override
    public Optional<String> getStoreIosPath() {
        return app().isPresent() ? Optional.fromNullable(app().get().getStoreUrlIos()) : Optional.<String>absent();
    }

    @Override
    public Optional<Boolean> isInterstitial() {
        return app().isPresent() ? Optional.fromNullable(app().get().getInterstitialEnabled()) : Optional.<Boolean>absent();
    }

    @Override
    public Optional<Boolean> isGeorestrictionEnabled() {
        return app().isPresent() ? Optional.fromNullable(app().get().getGeoRestrictionEnabled()) : Optional.<Boolean>absent();
    }
}
