/*
 * Turns one tracker on or off, chosen by the name given at construction, which is compared with
 * the names of the contract's Tracker values AUDIENCE, AD and PUSH. A name that matches none of
 * them changes no tracker. Webview tracking is still refreshed after every enable or disable,
 * matched or not.
 */
package fr.taltanix.enligne.new_struct.platform

import fr.taltanix.enligne.appcommon.settings.contracts.TrackingSettingsContract
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.common.Utils
import fr.taltanix.enligne.common.accengage.A4SManager
import fr.taltanix.enligne.common.adjust.AdjustManager
import fr.taltanix.enligne.common.atinternet.XitiManager

class TrackingSettingsDataSource(private val name: String) : TrackingSettingsContract.DataSource{

    override fun enable() {
        when {
            name == TrackingSettingsContract.Tracker.AUDIENCE.name -> XitiManager.enable() //audience
            name == TrackingSettingsContract.Tracker.AD.name -> AdjustManager.instance.enable(AppApplication.application) //ad
            // Push needs two calls on the same A4SManager instance, notifications first and then
            // tracking; disable keeps the same order.
            name == TrackingSettingsContract.Tracker.PUSH.name -> {
                A4SManager.getInstance().enablePushNotifications(AppApplication.application)
                A4SManager.getInstance().enableTracking(AppApplication.application)
            }
        }
        Utils.setWebviewsTracking()
    }

    override fun disable() {
        when {
            // Audience is the only tracker switched off with a flag instead of the application
            // object.
            name == TrackingSettingsContract.Tracker.AUDIENCE.name -> XitiManager.disable(true)
            name == TrackingSettingsContract.Tracker.AD.name -> AdjustManager.instance.disable(AppApplication.application)
            name == TrackingSettingsContract.Tracker.PUSH.name -> {
                A4SManager.getInstance().disablePushNotifications(AppApplication.application)
                A4SManager.getInstance().disableTracking(AppApplication.application)
            }
        }
        Utils.setWebviewsTracking()
    }
}
