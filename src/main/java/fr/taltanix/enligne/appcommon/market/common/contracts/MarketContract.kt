/*
 * Declares the market repository, which caches one event with its live flag, and the interactor
 * that writes into that cache.
 */
package fr.taltanix.enligne.appcommon.market.common.contracts

import fr.taltanix.enligne.appcommon.event.common.models.EventModel

interface MarketContract {

    interface Repository {

        fun cacheData(event: EventModel, isLive: Boolean)
        fun getData(): EventModel
        fun isLive(): Boolean
    }

    interface Interactor {

        fun cacheData(event: EventModel, isLive: Boolean)
    }
}
