/*
 * Contract for the parts that event rows share. The presenter binds a LegacyEventModel. The view
 * sets the sport icon, label, league, direct flag, streaming, combi boost, market count and
 * channel. It also exposes a market list view for the event's markets.
 */
package fr.taltanix.enligne.technical.contract

import android.content.Context

import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.datas.models.LegacyEventModel

interface LegacyCommonEventContract {

    interface Presenter {
        fun onBindEvent(eventModel: LegacyEventModel)
    }


    interface View {
        val marketContractView: MarketListContract.View
        fun setClick(view: (context: Context) -> Unit)
        fun displayRedDot(visible: Boolean)
        fun setSportIcon(iconId: String)
        fun setMatchLabel(label: String)
        fun setLeague(league: String)
        fun showDirect(isDisplayed: Boolean)
        fun setStreaming()
        fun setCombiBoost(isVisible: Boolean)
        fun setMarketNumber(marketNumber: String)
        fun setChannel(channel: String)
    }
}
