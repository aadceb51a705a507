/*
 * Turns a deeplink string into a URI and starts whatever screen NavigationDeeplinksManager
 * resolves for it, holding its own reference to the activity.
 */
package fr.taltanix.enligne.new_struct.platform.router

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.deeplinks.NavigationDeeplinksManager

class DeeplinkRouter(private val activity: AppCompatActivity) : RouterContract.Deeplink {
  override fun showView(deeplink: String) {
    val deeplinkUri = Uri.parse(deeplink)
    // When no intent comes back for the URI, nothing is started and the call returns quietly.
    NavigationDeeplinksManager.getIntentFromDeeplink(deeplinkUri, activity)?.let {
      activity.startActivity(it)
    }
  }
}
