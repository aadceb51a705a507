/*
 * Declares the navigation interfaces that screens call to move between views: splash start and
 * exit, web views, rating, basket, event or live detail, filters, settings and deeplinks.
 */
package fr.taltanix.enligne.appcommon.platform.contracts

import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.offer.filter.contracts.FilterContract

interface RouterContract {

    interface SplashScreen {
        /**
         * withDeeplink defaults to null, so the application can start without a deeplink.
         */
        fun startApplication(withDeeplink: String? = null)
        fun exitApplication()
        fun startExternalUrl(urlString: String)
    }

    interface Webview {
        fun showWebview(urlString: String, title: String)
        fun showDeposit()
        fun showAuthent()
        fun showHistoric()
        fun showLimit()
    }

    interface Notation {
        fun show()
    }

    interface Basket {
        fun show()
        /**
         * completion is optional and defaults to null.
         */
        fun close(completion: (() -> Unit)? = null)
    }

    interface Detail {
        fun showDetail(event: EventModel)
        fun showDetail(live: LiveModel)
    }

    interface Filter {
        fun showFilters()
        fun push(interactor: FilterContract.Interactor, id: Long)
        fun back(interactor: FilterContract.Interactor)
    }

    interface Settings {
        fun showParameter()
        fun dismiss()
    }

    interface Deeplink {
        fun showView(urlString: String)
        companion object {
            const val appScheme: String = "parionsweb://"
        }
    }
}
