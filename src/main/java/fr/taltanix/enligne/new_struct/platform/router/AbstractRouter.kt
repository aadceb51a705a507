/*
 * Binds each router contract to a concrete router built for one host activity, and gives
 * subclasses a shared way to open a screen. registerRouters stores six bindings under the name
 * "default". unRegisterRouters removes bindings by contract type. Subclasses reach the host
 * through the protected activity field and call showPage with a target activity class.
 */
package fr.taltanix.enligne.new_struct.platform.router

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.common.Utils
import fr.taltanix.enligne.new_struct.di.DIConfigManager

abstract class AbstractRouter(protected val activity: AppCompatActivity) {
  companion object {
    /**
     * Every lambda captures the activity passed here, so any router created from these bindings
     * starts screens and finishes against that activity.
     */
    fun registerRouters(activity: AppCompatActivity) {
      DIConfigManager.diConfig.single(getKClass<RouterContract.Detail>(), "default") { DetailRouter(activity) }
      DIConfigManager.diConfig.single(getKClass<RouterContract.Webview>(), "default") { WebViewRouter(activity) }
      DIConfigManager.diConfig.single(getKClass<RouterContract.Deeplink>(), "default") { DeeplinkRouter(activity) }
      DIConfigManager.diConfig.single(getKClass<RouterContract.Basket>(), "default") { BasketRouter(activity) }
      DIConfigManager.diConfig.single(getKClass<RouterContract.Notation>(), "default") { NotationRouter(activity) }
      DIConfigManager.diConfig.single(getKClass<RouterContract.Settings>(), "default") { SettingsRouter(activity) }
    }

    /**
     * Bindings are removed by contract type alone, without the "default" name used when they were
     * registered.
     */
    fun unRegisterRouters() {
      DIConfigManager.diConfig.unRegister(getKClass<RouterContract.Detail>())
      DIConfigManager.diConfig.unRegister(getKClass<RouterContract.Webview>())
      DIConfigManager.diConfig.unRegister(getKClass<RouterContract.Basket>())
      DIConfigManager.diConfig.unRegister(getKClass<RouterContract.Notation>())
      DIConfigManager.diConfig.unRegister(getKClass<RouterContract.Settings>())
    }
  }

  fun showPage(cls: Class<*>, params: Map<String, String>? = null, needExit: Boolean = false) {
    val activityIntent = Intent(activity, cls)
    // Each map entry becomes a String extra under its own key. A null map starts the screen with
    // no extras.
    params?.forEach {
      activityIntent.putExtra(it.key, it.value)
    }
    // With needExit the screen is started for a result under request code Utils.REQUEST_EXIT, so the caller can
    // react when it ends.
    if (needExit) {
      activity.startActivityForResult(activityIntent, Utils.REQUEST_EXIT)
    } else {
      activity.startActivity(activityIntent)
    }
  }
}
