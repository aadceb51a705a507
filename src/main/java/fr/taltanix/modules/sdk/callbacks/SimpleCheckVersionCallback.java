/*
 * Binds WSCallback to Version so version-check requests deliver a typed result.
 */
package fr.taltanix.modules.sdk.callbacks;

import fr.taltanix.modules.sdk.models.checkversion.Version;
import fr.taltanix.modules.utils.network.webservices.WSCallback;

public interface SimpleCheckVersionCallback extends WSCallback<Version> {}
