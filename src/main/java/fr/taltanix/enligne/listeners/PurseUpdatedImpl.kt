package fr.taltanix.enligne.listeners

import fr.taltanix.enligne.datas.AuthenticationDataProvider
import fr.taltanix.modules.authent.common.listeners.PurseUpdatedListener

class PurseUpdatedImpl : PurseUpdatedListener {

    override fun onPurseUpdated() {
        // Asks the web view for its remote-connected state; the answer comes back through the
        // JavaScript handler.
        if (AuthenticationDataProvider.webView != null) {
            AuthenticationDataProvider.webView!!.isRemoteConnected()
        }
    }
}
