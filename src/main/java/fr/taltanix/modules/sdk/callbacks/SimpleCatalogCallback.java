/*
 * Binds WSCallback to Catalog so catalogue requests deliver a typed result.
 */
package fr.taltanix.modules.sdk.callbacks;

import fr.taltanix.modules.sdk.models.catalog.Catalog;
import fr.taltanix.modules.utils.network.webservices.WSCallback;

public interface SimpleCatalogCallback extends WSCallback<Catalog> {}
