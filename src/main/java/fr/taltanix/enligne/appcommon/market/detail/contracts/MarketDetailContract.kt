/*
 * Declares the contracts of a market detail screen. An interactor builds displayable markets and
 * filter entries from cached event data. A presenter binds market headers, outcome rows, more rows
 * and filters to view holders, and drives the view and holder callbacks. Most presenter bind, tap
 * and cell-type methods have two overloads: one takes a flat position, the other a marketPosition
 * with a position inside it.
 */
package fr.taltanix.enligne.appcommon.market.detail.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.event.common.models.PathModel
import fr.taltanix.enligne.appcommon.market.detail.presenters.FilterModel
import fr.taltanix.enligne.appcommon.market.detail.presenters.MarketDetailModel
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract

interface MarketDetailContract {

    /**
     * Row kinds returned by getCellType, for either a flat position or a sectioned one.
     */
    enum class CellType {
        MARKET,
        OUTCOME_CLASSIC,
        OUTCOME_CORRECT_SCORE,
        MORE
    }

    interface Interactor {

        fun getMarkets(): List<MarketDetailModel>
        fun getEventName(): String
        fun getPath(): PathModel
        fun getCode(): String
        fun isRank() : Boolean
        fun isLive() : Boolean
        fun isCombiboost() : Boolean
        fun getFilters() : List<FilterModel>
        fun cacheMarket(id: Long)
        /**
         * In MarketDetailInteractor, this toggles a market between truncated and full outcome
         * rows, and the next getMarkets call shows the change.
         */
        fun manageMarketState(id: Long)
        /**
         * The position is an index into the list from getFilters. Position 0 clears the selection,
         * and the slot after the type entries toggles the other-markets entry.
         */
        fun manageMarketType(position: Int)
    }

    interface Presenter : BaseContract.Presenter<View>, FilterPresenter {

        fun bindMarket(position: Int, view: ViewHolder)
        fun bindSection(marketPosition: Int, view: ViewHolder)
        fun bindOutcomes(position: Int, views: List<OutcomeContract.View>)
        fun bindOutcomes(marketPosition: Int, position: Int, views: List<OutcomeContract.View>)
        fun bindMore(position: Int, view: MoreViewHolder)
        fun bindMore(marketPosition: Int, position: Int, view: MoreViewHolder)

        fun getCount(): Int
        fun getSectionCount(): Int
        fun getRowCount(atSection: Int): Int
        fun getCellType(position: Int): CellType
        fun getCellType(marketPosition: Int, position: Int): CellType
        fun refreshData()
        fun tap(position: Int)
        fun tap(marketPosition: Int, position: Int)
    }

    interface FilterPresenter {
        fun bindFilter(position: Int, view: FilterViewHolder)
        fun getFilterCount(): Int
        fun tapOnFilter(position: Int)
    }

    interface View {
        fun updateMarkets()
        fun updateMarkets(sectionPosition: Int, postion: Int, count: Int, isAdded : Boolean)
    }

    interface ViewHolder {
        fun setMarketName(marketName: String)
        fun setCashOut(isCashOut: Boolean)
        fun setColumnLabel(position: Int, name: String)
        fun removeColumnLabel(position: Int)
        fun removeAllColumnLabels()
    }

    interface MoreViewHolder {
        fun setText(text: String)
    }

    interface FilterViewHolder {
        fun setText(text: String)
        fun setSelected(isSelected: Boolean)
    }
}
