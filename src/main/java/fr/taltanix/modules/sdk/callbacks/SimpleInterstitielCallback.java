/*
 * Binds WSCallback to a list of Interstitiel entries, so interstitial requests deliver a typed
 * list.
 */
package fr.taltanix.modules.sdk.callbacks;

import fr.taltanix.modules.sdk.models.interstitiel.Interstitiel;
import fr.taltanix.modules.utils.network.webservices.WSCallback;

import java.util.List;

public interface SimpleInterstitielCallback extends WSCallback<List<Interstitiel>> {}
