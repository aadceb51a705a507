/*
 * Forwards each cacheData call unchanged to the injected market repository, so callers store the
 * event and live flag without touching the storage directly.
 */
package fr.taltanix.enligne.appcommon.market.common.models

import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract

internal class MarketInteractor(private val repository: MarketContract.Repository) : MarketContract.Interactor {

    override fun cacheData(event: EventModel, isLive: Boolean) {
        repository.cacheData(event, isLive)
    }
}
