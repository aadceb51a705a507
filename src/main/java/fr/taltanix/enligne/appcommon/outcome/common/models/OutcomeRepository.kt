/*
 * Holds the last market and live flag given to cacheData so interactors can read them back.
 * cacheData must run before getData, because the lateinit market stays unset until then.
 */
package fr.taltanix.enligne.appcommon.outcome.common.models

import fr.taltanix.enligne.appcommon.market.common.models.MarketModel
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract

class OutcomeRepository : OutcomeContract.Repository {

    private var _isLive: Boolean = false
    private lateinit var marketModel: MarketModel

    override val isLive: Boolean
        get() = _isLive

    override fun cacheData(market: MarketModel, isLive: Boolean) {
        this._isLive = isLive
        this.marketModel = market
    }

    override fun getData(): MarketModel = marketModel
}
