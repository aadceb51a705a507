package fr.taltanix.modules.core.models;

import com.google.common.base.Optional;

/**
 * Every value comes back as a Guava Optional, so callers must handle the absent case. Path getters
 * take a context key, while store and flag getters do not.
 */
public interface CoreCatalog {

    /**
     * Catalog CMS path
     */
    Optional<String> getPathCms(String context);

    /**
     * Catalog GEO path
     */
    Optional<String> getPathGeolocalisation(String context);

    /**
     * Catalog path to check georestriction
     */
    Optional<String> getPathGeorestriction(String context);

    /**
     * Check version path
     */
    Optional<String> getPathCheckVersion(String context);

    /**
     * Catalog interstitial path
     */
    Optional<String> getPathInterstitial(String context);

    /**
     * Catalog applications path
     */
    Optional<String> getPathApplications(String context);

    /**
     * Contact Email Catalog
     */
    Optional<String> getContactEmail(String context);

    /**
     * Contact Object Catalog
     */
    Optional<String> getContactObject(String context);

    /**
     * Duration before session timeout.
     */
    Optional<Integer> getRefreshSessionTime();

    /**
     * Store android application path
     */
    Optional<String> getStoreAndroidPath();

    /**
     * Store ios application path
     */
    Optional<String> getStoreIosPath();

    /**
     * Interstitial
     */
    Optional<Boolean> isInterstitial();

    /**
     * Geo restriction
     */
    Optional<Boolean> isGeorestrictionEnabled();
}
