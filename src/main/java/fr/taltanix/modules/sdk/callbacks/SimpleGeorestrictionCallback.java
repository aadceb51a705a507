/*
 * Binds WSCallback to Georestriction so geo-restriction requests deliver a typed result.
 */
package fr.taltanix.modules.sdk.callbacks;

import fr.taltanix.modules.sdk.models.georestriction.Georestriction;
import fr.taltanix.modules.utils.network.webservices.WSCallback;

public interface SimpleGeorestrictionCallback extends WSCallback<Georestriction> {}
