/*
 * Binds WSCallback to a list of Geolocalisation entries, so geolocation requests deliver a typed
 * list.
 */
package fr.taltanix.modules.sdk.callbacks;

import fr.taltanix.modules.sdk.models.geolocalisation.Geolocalisation;
import fr.taltanix.modules.utils.network.webservices.WSCallback;

import java.util.List;

public interface SimpleGeolocalisationCallback extends WSCallback<List<Geolocalisation>> {}
