package fr.taltanix.modules.sdk.apis;

import com.fasterxml.jackson.core.type.TypeReference;

import fr.taltanix.modules.sdk.callbacks.SimpleApplicationsCallback;
import fr.taltanix.modules.sdk.callbacks.SimpleCatalogCallback;
import fr.taltanix.modules.sdk.callbacks.SimpleCheckVersionCallback;
import fr.taltanix.modules.sdk.callbacks.SimpleCmsCallback;
import fr.taltanix.modules.sdk.callbacks.SimpleGeolocalisationCallback;
import fr.taltanix.modules.sdk.callbacks.SimpleGeorestrictionCallback;
import fr.taltanix.modules.sdk.callbacks.SimpleImageCallback;
import fr.taltanix.modules.sdk.callbacks.SimpleInterstitielCallback;
import fr.taltanix.modules.sdk.models.applications.Applications;
import fr.taltanix.modules.sdk.models.catalog.Catalog;
import fr.taltanix.modules.sdk.models.checkversion.Version;
import fr.taltanix.modules.sdk.models.cms.Cms;
import fr.taltanix.modules.sdk.models.geolocalisation.Geolocalisation;
import fr.taltanix.modules.sdk.models.georestriction.Georestriction;
import fr.taltanix.modules.sdk.models.interstitiel.Interstitiel;
import fr.taltanix.modules.utils.factories.RequestApiFactory;
import fr.taltanix.modules.utils.network.webservices.ImageRequest;
import fr.taltanix.modules.utils.network.webservices.JsonRequest;

import java.util.List;
import java.util.Map;

/**
 * Static helpers that build, but do not send, the typed requests of the SDK; the caller queues the
 * returned request itself.
 */
public class SimpleApiBuilder {


    /**
     * Methode utilisee pour generer une requ?te concernant les informations du catalogue
     *
     * @param url      url du webservice
     * @param callback callback a appeler
     * @return requete a lancer au niveau de la file
     */
    public static JsonRequest<Catalog> getCatalogJsonRequest(String url, SimpleCatalogCallback callback) {
        // The target class tells the factory how to map the JSON body; it must match the type of
        // the callback.
        return RequestApiFactory
                .factory()
                .bakeGetRequest(url, callback, Catalog.class);
    }

    /**
     * Methode utilisee pour generer une requete concernant les informations de version d'une application
     *
     * @param url      url du webservice
     * @param callback callback a appeler
     * @return requete a lancer au niveau de la file
     */
    public static JsonRequest<Version> getCheckVersionJsonRequest(String url, SimpleCheckVersionCallback callback) {
        return RequestApiFactory
                .factory()
                .bakeGetRequest(url, callback, Version.class);
    }

    /**
     * Methode utilisee pour generer une requete concernant les informations interstitielles
     *
     * @param url      url du webservice
     * @param params   parametres a ajouter dans la requete
     * @param callback callback a appeler
     * @return requete a lancer au niveau de la file
     */
    public static JsonRequest<List<Interstitiel>> getInterstitielJsonRequest(String url, Map<String, String> params, SimpleInterstitielCallback callback) {
        // An anonymous TypeReference subclass keeps the generic element type, which a plain
        // List.class would lose, so each item maps to Interstitiel.
        return RequestApiFactory
                .factory()
                .bakeGetRequest(url, params, callback, new TypeReference<List<Interstitiel>>() {
                });

    }

    /**
     * Methode utilisee pour generer une requete concernant la liste des applications
     *
     * @param url      url du webservice
     * @param callback callback a appeler
     * @return requete a lancer au niveau de la file
     */
    public static JsonRequest<Applications> getApplicationsJsonRequest(String url, SimpleApplicationsCallback callback) {
        return RequestApiFactory
                .factory()
                .bakeGetRequest(url, callback, Applications.class);
    }

    /**
     * Methode utilisee pour lancer une requete concernant le CMS
     *
     * @param url      url de la requete
     * @param params   parametres a ajouter dans la requete
     * @param callback callback a appeler
     * @return requete a lancer au niveau de la file de requetes
     */
    public static JsonRequest<Cms> getCmsJsonRequest(String url, Map<String, String> params, SimpleCmsCallback callback) {
        // Unlike the catalog request, this one passes extra parameters through to the factory.
        return RequestApiFactory
                .factory()
                .bakeGetRequest(url, params, callback, Cms.class);

    }

    /**
     * Methode utilisee pour lancer une requete concernant la geolocalisation
     *
     * @param url      url de la requete
     * @param callback callback a appeler
     * @return requete a lancer au niveau de la file de requetes
     */
    public static JsonRequest<List<Geolocalisation>> getGeolocalisationJsonRequest(String url, SimpleGeolocalisationCallback callback) {
        // An anonymous TypeReference is used here as well, so that the JSON array maps to a list
        // of Geolocalisation rather than untyped maps.
        return RequestApiFactory
                .factory()
                .bakeGetRequest(url, callback, new TypeReference<List<Geolocalisation>>() {
                });
    }

    /**
     * Methode utilisee pour generer une requete lancant la detection de la geo-restriction
     *
     * @param url      url de la requete
     * @param callback callback a appeler
     * @return requete a lancer au niveau de la file
     */
    public static JsonRequest<Georestriction> getGeorestrictionJsonRequest(String url, SimpleGeorestrictionCallback callback) {
        return RequestApiFactory
                .factory()
                .bakeGetRequest(url, callback, Georestriction.class);
    }

    /**
     * Methode utilisee pour generer une requ?te depuis une base url et un endpoint
     *
     * @param url      l'url de la requete
     * @param params   les parametres a ajouter
     * @param headers  les headers a ajouter
     * @param callback le callback a appeler
     * @return requete a lancer pour recuperer l'image
     */
    public static ImageRequest getImageRequest(String url, Map<String, String> params, Map<String, String> headers, SimpleImageCallback callback) {
        // This is the only builder that yields a POST request, and the only one that carries
        // headers; the result is a Bitmap, not JSON.
        return RequestApiFactory.factory().bakePostImageRequest(url, params, headers, callback);
    }
}
