/*
 * Binds WSCallback to Cms so CMS requests deliver a typed result.
 */
package fr.taltanix.modules.sdk.callbacks;

import fr.taltanix.modules.sdk.models.cms.Cms;
import fr.taltanix.modules.utils.network.webservices.WSCallback;

public interface SimpleCmsCallback extends WSCallback<Cms> {}
