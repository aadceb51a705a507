/*
 * Answers a web view's tracking-state request by passing Utils.mobileCookieConsent to its
 * updateTracking.
 */
package fr.taltanix.enligne.common

import fr.taltanix.modules.authent.common.listeners.TrackingListener
import fr.taltanix.modules.authent.common.views.BaseWebView

class TrackingManager : TrackingListener {
    override fun requestTrackingState(baseWebView: BaseWebView) {
        baseWebView.updateTracking(Utils.mobileCookieConsent)
    }
}
