/*
 * Shows the notation dialog on top of the host activity through its support fragment manager,
 * under the fragment tag "notation".
 */
package fr.taltanix.enligne.new_struct.platform.router

import androidx.appcompat.app.AppCompatActivity
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.new_struct.notation.view.NotationDialogFragment

class NotationRouter(activity: AppCompatActivity) : AbstractRouter(activity), RouterContract.Notation {
  override fun show() {
    NotationDialogFragment().show(activity.supportFragmentManager, "notation")
  }
}
