/*
 * Declares the roles that render one market row. The presenter reads event and market data through
 * the interactor and pushes it into a view. That view exposes a fixed number of outcome slots,
 * each as an outcome view. MarketType lists the market styles the presenter checks when it decides
 * whether a row shows its market name.
 */
package fr.taltanix.enligne.appcommon.market.list.contracts

import fr.taltanix.enligne.appcommon.event.common.models.PathModel
import fr.taltanix.enligne.appcommon.market.common.models.MarketModel
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract

interface MarketListContract {

    interface Interactor {
        /**
         * Puts the market with this id into the outcome cache; the presenter calls it before
         * binding that market's outcomes.
         */
        fun cacheMarket(id: Long)
        val isRank: Boolean
        val isLive: Boolean
        val isCombiboost: Boolean
        val eventName: String
        val markets: List<MarketModel>
        val path: PathModel
        val code: String
    }

    interface Presenter {
        fun bindMarket(position: Int, view: View)
    }

    interface View {
        /**
         * Number of outcome slots in the row; at most this many outcomes are bound, and the last
         * slot becomes an ellipsis when the market has more.
         */
        val outcomeViewCount: Int
        fun getOutcomeContractView(index: Int): OutcomeContract.View

        fun setMarketName(name: String)
        fun removeMarketName()

        fun hideMarket()
        /**
         * The presenter passes true when the row is hidden or when none of its outcomes was
         * displayed.
         */
        fun showItemMore(show: Boolean)
        fun setSuspended(suspended: Boolean)
        fun setCashOut(cashOut: Boolean)
    }

    enum class MarketType {
        RANK,
        TWO_OUTCOMES,
        WIN_DRAW_WIN,
        CORRECT_SCORE
    }

}
