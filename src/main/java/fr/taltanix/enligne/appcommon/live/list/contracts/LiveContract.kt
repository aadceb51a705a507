/*
 * Declares the contract for the live-event list screen: what the view shows, what the presenter
 * offers, and how the interactor and repository load lives. The presenter asks for data through
 * `getLiveData` with an optional filter. The interactor loads lives from the repository and
 * reports back through two listeners. `Observer` receives the sorted, filtered list or an error.
 * `PartialObserver` receives each raw response, or null on failure. `LiveType` names the row
 * layouts the presenter picks per position.
 */
package fr.taltanix.enligne.appcommon.live.list.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.event.common.contracts.CommonEventContract
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.live.common.contracts.CommonLiveContract
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel

interface LiveContract {
    interface Binder : CommonEventContract.Binder {
        fun onBindLiveData(position: Int, liveView: LiveContract.ViewHolder)
    }

    interface View {
        fun updateLiveData()
        fun errorLive(message: String)
        fun updateBadgeBar(count: Int)
    }

    interface Presenter : BaseContract.Presenter<LiveContract.View>, LiveContract.Binder {
        fun getCount(): Int
        /**
         * A null filter means every loaded live is passed to the view; a non-null one is kept and
         * applied to later refreshes too.
         */
        fun getLiveData(dataFilteringFunction: ((live: LiveModel) -> Boolean)? = null)
        fun getLiveType(position: Int): LiveContract.LiveType

        // Stop refresh
        fun stopRefreshLive()
    }

    interface Interactor : CommonLiveContract.Interactor {
        // listeners
        fun attach(observer: LiveContract.Observer)
        /**
         * Each listener kind has a single slot, so attaching again replaces the previous listener
         * rather than adding one.
         */
        fun attach(partialObserver: LiveContract.PartialObserver)
        fun detach()

        fun getCurrentData(): List<LiveModel>
        fun getLives(dataFilteringFunction: ((live: LiveModel) -> Boolean)? = null)
    }

    interface Repository : CommonEventContract.Repository {
        /**
         * The result wraps a pair whose second element is the list of lives; `params` defaults to
         * an empty list and `toBasket` to null.
         */
        suspend fun getLives(
            token: String,
            toBasket: String? = null,
            params: List<String> = listOf()
        ): PselResult<Pair<String, List<LiveModel>>>
    }

    interface Observer {
        /**
         * `realCount` defaults to the size of `data`. When a filter is active, the caller passes
         * the unfiltered total, so it can exceed `data.size`.
         */
        suspend fun success(data: List<LiveModel>, realCount: Int = data.count())
        suspend fun error(pselError: PselError)
    }

    interface PartialObserver {
        // if this.data is null is an error
        suspend fun partial(data: List<LiveModel>?)
    }

    interface ViewHolder : CommonEventContract.ViewHolder, LiveContract.ScoreViewHolder

    interface ScoreViewHolder {
        fun setScore(score: String)
        fun setScoreSets(scoreSets: String)
        fun setScoreLastSet(scoreLastSet: String)
        fun setTime(time: String)
    }

    enum class LiveType {
        LIVE_RANK,
        LIVE_TWO_OUTCOMES,
        LIVE_WIN_DRAW_WIN,
        IMPORTANT_LIVE_RANK,
        IMPORTANT_LIVE_TWO_OUTCOMES,
        IMPORTANT_LIVE_WIN_DRAW_WIN
    }
}
