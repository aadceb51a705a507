/*
 * Groups the contracts for an event row: an empty Repository marker, a ViewHolder that takes the
 * row's display values as strings and visibility flags and exposes a market list view, and a
 * Binder that receives taps by position.
 */
package fr.taltanix.enligne.appcommon.event.common.contracts

import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract

interface CommonEventContract {
    interface Repository

    interface ViewHolder {
        val marketContractView: MarketListContract.View
        fun setChannel(channel: String)
        fun setMatchLabel(label: String)
        fun setMarketNumber(marketNumber: String)
        fun setLeague(league: String)
        fun setSportIcon(sportCode: String)
        fun showStreaming(visible: Boolean)
        fun displayLiveMode(liveMode: Boolean)
        fun setCombiBoost(isVisible: Boolean)
    }

    interface Binder {
        fun tap(position: Int)
    }
}
