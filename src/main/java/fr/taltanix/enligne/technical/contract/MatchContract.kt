/*
 * Defines the contract between a match list screen and its presenter. The presenter answers the
 * item count and a MatchType for each position, then fills each row through one of four
 * onBindMatchData overloads, one per row view type. View receives whole-list signals: errors,
 * clearing, updates, live counts and whether more can be loaded. HeaderView is bound by position
 * and can show an open state, a count and a click action, or hide its count and arrow.
 */
package fr.taltanix.enligne.technical.contract

import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract

interface MatchContract {
    interface HeaderView {
        fun setBackground(background: Int)
        fun setTitle(title: String)
        fun setIsOpen(isOpen: Boolean)
        fun setCount(count: String)
        fun setClick(click: () -> Unit)
        fun hideCount()
        fun hideArrow()
    }
    interface View {
        fun errorMatch(message: String)
        fun setLoadMore(can: Boolean)
        fun clearMatchData()
        fun updateMatchData(count: Int)
        fun updateLiveData()
        fun updateLiveBottomBarCount(count: Int)
        fun updateCollapsingLiveData(isOpen: Boolean, count: Int)
    }

    interface Presenter : GenericContract.Presenter<View> {
        fun getLiveData()
        fun loadMore()
        fun getLiveCount(): Int
        fun getMatchCount(): Int
        fun stopRefreshLive()
        fun openLive(show: Boolean)
        fun hideLive()
        fun isLiveOpen(): Boolean
        fun isLiveHidden(): Boolean
        fun tap(type: Int, position: Int)
        fun getMatchType(position: Int): MatchType
        fun getItemCount(): Int
        fun onBindMatchData(view: NoDataContract.View)
        fun onBindMatchData(position: Int, view: LiveContract.ViewHolder)
        fun onBindMatchData(position: Int, view: HeaderView)
        fun onBindMatchData(position: Int, view: LegacyEventContract.ViewHolder)
    }

    /**
     * Row kinds returned by getMatchType. Live, event and important variants each come in rank,
     * two-outcome and win-draw-win forms, plus footer, header and no-data rows.
     */
    enum class MatchType {
        LIVE_RANK, // Classemment
        LIVE_TWO_OUTCOMES, // ParieDeuxIssues
        LIVE_WIN_DRAW_WIN, // 1N2
        EVENT_RANK, // Classemment
        EVENT_TWO_OUTCOMES, // ParieDeuxIssues
        EVENT_WIN_DRAW_WIN,  // 1N2
        IMPORTANT_LIVE_RANK, // Match important
        IMPORTANT_LIVE_TWO_OUTCOMES, // Match important
        IMPORTANT_LIVE_WIN_DRAW_WIN, // Match important
        IMPORTANT_EVENT_RANK, // Match important
        IMPORTANT_EVENT_TWO_OUTCOMES, // Match important
        IMPORTANT_EVENT_WIN_DRAW_WIN, // Match important
        FOOTER, // afficher plus...
        HEADER,
        NO_DATA
    }
}
