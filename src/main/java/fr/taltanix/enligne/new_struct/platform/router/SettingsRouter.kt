/*
 * Gives the settings contract access to the host activity. dismiss closes the settings flow by
 * finishing that activity.
 */
package fr.taltanix.enligne.new_struct.platform.router

import androidx.appcompat.app.AppCompatActivity
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract

class SettingsRouter(activity: AppCompatActivity) : AbstractRouter(activity), RouterContract.Settings {
  override fun showParameter() {
  }

  override fun dismiss() {
    activity.finish()
  }
}
