/*
 * Receives the web view passed to BaseWebViewClient.requestTrackingState when a listener is set.
 */
package fr.taltanix.modules.authent.common.listeners;

import fr.taltanix.modules.authent.common.views.BaseWebView;

public interface TrackingListener {

    void requestTrackingState(BaseWebView baseWebView);
}
