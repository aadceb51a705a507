/*
 * Keeps in memory the last event and live flag passed to cacheData, and returns them on request.
 * Each new call replaces both values.
 */
package fr.taltanix.enligne.appcommon.market.common.models

import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract

internal class MarketRepository : MarketContract.Repository {

    /**
     * Reading this before the first cacheData call throws UninitializedPropertyAccessException.
     */
    private lateinit var eventModel: EventModel
    private var _isLive: Boolean = false

    override fun cacheData(event: EventModel, isLive: Boolean) {
        this._isLive = isLive
        this.eventModel = event
    }

    override fun getData(): EventModel = eventModel

    override fun isLive(): Boolean = _isLive
}
