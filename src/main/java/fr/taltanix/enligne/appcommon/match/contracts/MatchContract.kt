/*
 * Declares the contracts for a sectioned match list that mixes live and non-live events. The
 * presenter loads data through getMatchData and loadMore. The interactor returns
 * MatchPresenterModel pages by index, and the repository fetches EventModels by token and ids. The
 * presenter answers section and row counts, a MatchType for each cell, and binds headers and event
 * or live rows. It reports changes back through View, and header state through HeaderView.
 */
package fr.taltanix.enligne.appcommon.match.contracts

import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.match.presenter.MatchPresenterModel

interface MatchContract {

    interface Interactor {
        val canDisplayLive: Boolean
        /**
         * Pages are requested by a zero-or-more index supplied by the presenter's loadMore and
         * getMatchData flow.
         */
        suspend fun getMatches(pageIndex: Int): PselResult<List<MatchPresenterModel>>
    }

    interface Presenter: EventContract.Presenter<View> {
        fun getRowCount(atSection: Int): Int
        fun getSectionCount(): Int
        fun bindHeader(position: Int, view: HeaderView)
        fun bindSection(position: Int, view: HeaderView)
        fun getMatchData(refresh: Boolean = false)
        fun onBindEventData(section: Int, position: Int, eventView: EventContract.ViewHolder)
        fun onBindLiveData(section: Int, position: Int, liveView: LiveContract.ViewHolder)
        /**
         * Overloads without a section address rows by a single flat position.
         */
        fun onBindLiveData(position: Int, liveView: LiveContract.ViewHolder)
        fun loadMore()
        fun getMatchType(section: Int, position: Int): MatchType
        /**
         * Flat-position counterpart of the section-and-row lookup above.
         */
        fun getMatchType(position: Int): MatchType
        fun tap(section: Int, position: Int)
        /**
         * The open or closed live state is reported back through View.notifyLiveStateChange
         * together with the live count.
         */
        fun setLiveState(isOpen: Boolean)
    }

    interface Repository: EventContract.Repository {
        /**
         * params defaults to an empty list and take to null when a caller passes neither.
         */
        suspend fun getMatches(
            token: String,
            ids: List<String>,
            params: List<String> = listOf(),
            take: Int? = null
        ): PselResult<List<EventModel>>
    }

    interface View {
        fun updateMatchData()
        fun notifyLiveStateChange(isLiveOpen: Boolean, liveCount: Int)
        fun notifyEmptyData()
        fun errorMatch(message: String)
        fun updateBadgeBar(count: Int)
    }

    interface HeaderView {
        fun setLiveMode(isLive: Boolean)
        fun setTile(title: String)
        fun setArrow(isOpen: Boolean)
        fun hideArrow()
    }

    /**
     * Twelve cell kinds combine three choices: important or not, live or event, and rank,
     * two-outcome or win-draw-win style; FOOTER and HEADER stand outside that grid.
     */
    enum class MatchType {
        LIVE_RANK,
        LIVE_TWO_OUTCOMES,
        LIVE_WIN_DRAW_WIN,
        EVENT_RANK,
        EVENT_TWO_OUTCOMES,
        EVENT_WIN_DRAW_WIN,
        IMPORTANT_LIVE_RANK,
        IMPORTANT_LIVE_TWO_OUTCOMES,
        IMPORTANT_LIVE_WIN_DRAW_WIN,
        IMPORTANT_EVENT_RANK,
        IMPORTANT_EVENT_TWO_OUTCOMES,
        IMPORTANT_EVENT_WIN_DRAW_WIN,
        FOOTER,
        HEADER
    }

}
