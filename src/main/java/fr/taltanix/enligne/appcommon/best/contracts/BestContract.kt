/*
 * Declares the presenter, view, interactor and repository roles of the best-events feature: the
 * presenter asks the interactor, which asks the repository with a token and parameters, and the
 * view hears back through updateBestData or errorBest.
 */
package fr.taltanix.enligne.appcommon.best.contracts

import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract
import fr.taltanix.enligne.appcommon.helpers.PselResult

interface BestContract {
    interface Presenter: EventContract.Presenter<View> {

        fun getBestData()
        fun getEventType(position: Int): EventContract.EventType
    }

    interface View {
        fun errorBest(message: String)
        fun updateBestData()
    }

    interface Interactor: EventContract.Interactor {
        suspend fun getBest(): PselResult<List<EventModel>>
    }

    interface Repository: EventContract.Repository {
        /**
         * Params defaults to an empty list, so callers may omit it.
         */
        suspend fun getBest(
            token: String,
            params: List<String> = listOf()
        ): PselResult<List<EventModel>>
    }
}
