/*
 * Opens the basket screen for a result and closes the current screen, optionally reporting success
 * back to the screen that opened it.
 */
package fr.taltanix.enligne.new_struct.platform.router

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.common.Constants
import fr.taltanix.enligne.new_struct.basket.base.BasketActivity

class BasketRouter(activity: AppCompatActivity) : AbstractRouter(activity), RouterContract.Basket {
  /**
   * Request code Constants.REQUEST_CODE_BASKET lets the caller tell the basket result apart from other results.
   */
  override fun show() {
    activity.startActivityForResult(Intent(activity, BasketActivity::class.java), Constants.REQUEST_CODE_BASKET)
  }

  override fun close(completion: (() -> Unit)?) {
    // RESULT_OK is set only when a completion is given. With null, the activity finishes without
    // setting that result.
    completion?.let {
      activity.setResult(Activity.RESULT_OK)
    }
    activity.finish()
    // The completion runs right after finish() is requested, not after the activity has been
    // destroyed.
    completion?.invoke()
  }
}
