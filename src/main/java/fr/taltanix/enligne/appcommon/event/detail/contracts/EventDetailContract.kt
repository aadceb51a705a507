/*
 * Declares the contracts for the event detail screen. The presenter drives the view and asks the
 * interactor for the event. The interactor reads the event through the repository, using a token.
 */
package fr.taltanix.enligne.appcommon.event.detail.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.event.common.contracts.CommonEventContract
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.helpers.PselResult

interface EventDetailContract {
    interface View {
        fun setDate(date: String)
        fun setMatchLabel(matchLabel: String)
        fun setLeague(league: String)
        fun setLogo(image: String)
        fun setBackgroundImage(backgroundImage: String)
        fun setFavoriteActivated(favoriteActivated: Boolean)

        fun setTVChannels(tvChannels: String)
        fun showCombiBoost(show: Boolean)
        fun showStreamingBadge(show: Boolean)
        fun showDirectBadge(show: Boolean)
        fun showStatButton(show: Boolean)

        fun showErrorMessage(message: String)
        fun showUnavailableEventError()
        fun updateEventData()
        fun hideFavoriteIcon()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun getEventData()
        fun toggleFavorite()
        fun statButtonTapped()
    }

    interface Interactor {
        /**
         * There are two forms of the same fetch: a suspending one that returns the result, and one
         * that delivers the result to a callback.
         */
        suspend fun getEvent(id: Long): PselResult<EventModel>
        fun getEvent(id: Long, callback: (PselResult<EventModel>) -> Unit)
        fun savePage()
    }

    @Suppress("Unused")
    interface Repository : CommonEventContract.Repository {
        /**
         * Unlike the interactor, this takes a token and the event id as a string. The params
         * default to an empty list.
         */
        suspend fun getEvent(token: String, id: String, params: List<String> = emptyList()): PselResult<EventModel>
    }
}
