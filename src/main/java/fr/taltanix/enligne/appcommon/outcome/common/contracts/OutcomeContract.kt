/*
 * Declares the contracts that tie an outcome's display parts together: a View that a Presenter
 * fills through bindOutcome, click events the View passes back through the PresenterEvent it
 * received in setPresenterEvent, an Interactor exposing outcomes with a style and live flag, and a
 * Repository caching a MarketModel. Because Presenter extends PresenterEvent, a presenter can hand
 * itself to the View as its click handler.
 */
package fr.taltanix.enligne.appcommon.outcome.common.contracts

import fr.taltanix.enligne.appcommon.context.models.ContextOutcomeModel
import fr.taltanix.enligne.appcommon.market.common.models.MarketModel
import fr.taltanix.enligne.appcommon.outcome.common.models.OutcomeModel

interface OutcomeContract {

    /**
     * The companion is named, so these tags read both as OutcomeContract.MAIN and
     * OutcomeContract.Location.MAIN.
     */
    companion object Location {
        const val MAIN = "pre_match"
        const val BEST = "bestbets"
        const val LIVE = "en_direct"
        const val SPORT = "sport"
        const val NEWS = "news"
        const val HOME = "home"
        const val CALENDRIER = "calendrier"
        const val DETAIL = "detail_evenement_offre"
    }

    enum class OutcomeDir { NONE, UP, DOWN }
    enum class OutcomeStyle { CLASSIC, WIN_DRAW_WIN, TWO_OUTCOMES }

    // Click events forwarded from the view
    interface PresenterEvent {
        /**
         * stableId identifies the clicked outcome, and view is the View that took the click.
         */
        fun onClick(stableId: Long, view: View)
    }

    // Interface for View : interaction with presenter
    interface View {
        fun removeOutcome()
        fun removeOutcomeLabel()
        fun setPrice(price: String)
        fun setVariation(dir: OutcomeDir)
        fun setOutcomeSelected(selected: Boolean)
        fun setOutcomeNotClickable()

        fun setOutcomeSuspended(suspended: Boolean)
        fun setOutcomeLabel(label: String)
        fun hideOutcome()
        fun setNumText(txt: String)
        fun hideOutcomeLabel()
        fun setPresenterEvent(stableId: Long, presenterEvent: PresenterEvent?)
    }

    // Interface for Presenter
    interface Presenter : PresenterEvent {
        fun bindOutcome(viewId: Int, view: View, outcomeModel: ContextOutcomeModel): Boolean
    }

    // Interface for Interactor
    interface Interactor {
        val outcomes: List<OutcomeModel>
        val style: OutcomeStyle
        val isLive: Boolean
    }

    // Interface for Repository : data management
    interface Repository {
        fun getData(): MarketModel
        fun cacheData(newMarket: MarketModel, isLive: Boolean)
        val isLive: Boolean
    }
}
