package fr.taltanix.enligne.listeners

import fr.taltanix.enligne.datas.AuthenticationDataProvider
import fr.taltanix.modules.authent.common.listeners.PurseUpdatedListener

class PurseUpdatedImpl : PurseUpdatedListener {

    override fun onPurseUpdated() {
        // Reading isRemoteConnected discards the value; any effect depends on the property's
        // getter.
        if (AuthenticationDataProvider.webView != null) {
            AuthenticationDataProvider.webView!!.isRemoteConnected
        }
    }
}
