/*
 * Turns link callbacks into activity launches. Webview links open the webview deeplink intent with
 * the link in its "URL" extra. Deeplinks using the app's scheme are resolved by
 * NavigationDeeplinksManager, and any other link opens home. Internal and external URL callbacks
 * do nothing.
 */
package fr.taltanix.enligne.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import fr.taltanix.enligne.deeplinks.NavigationDeeplinkEnum
import fr.taltanix.enligne.deeplinks.NavigationDeeplinksManager
import fr.taltanix.enligne.ui.activities.AbstractBaseActivity
import fr.taltanix.modules.authent.common.listeners.OpenLinkListener
import fr.taltanix.modules.authent.common.listeners.UrlCatchListener

class OpenLinkManager(private val mActivity: AbstractBaseActivity) : OpenLinkListener, UrlCatchListener {
    /*----------------------------------------------------------------------------
     * CALLBACKS
     *----------------------------------------------------------------------------*/

    override fun onInternalUrl(url: String) {
        // NO-OP
    }

    override fun onExternalUrl(url: String) {
        // NO-OP
    }

    override fun onWebViewLink(link: String) {
        val intent = NavigationDeeplinkEnum.WEBVIEW_LINK.type.getDeeplink(mActivity as Activity) as Intent
        intent.putExtra("URL", link)
        mActivity.startActivity(intent)
    }

    override fun onDeeplink(link: String?) {
        if (link.isNullOrEmpty() || Uri.parse(link).scheme == null || Uri.parse(link).scheme != AppConfiguration.getDeeplinkScheme()) {
            mActivity.startActivity(NavigationDeeplinkEnum.HOME_LINK.type.getDeeplink(mActivity as Activity) as Intent)
        } else {
            val intent: Intent? = NavigationDeeplinksManager.getIntentFromDeeplink(link, mActivity as Activity)

            // A scheme-matching link that resolves to no intent launches nothing.
            if (intent != null) {
                mActivity.startActivity(intent)
            }
        }
    }
}
