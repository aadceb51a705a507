/*
 * Builds a LiveDetailGridPresenter from a LiveModel passed as the first DI parameter and gives the
 * presenter the container as well. Each call creates a new presenter.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.detail.presenters.LiveDetailGridPresenter

class LiveDetailGridPresenterFactory(private val di: DIConfig) : (DIParameters) -> LiveDetailGridPresenter {
    /**
     * Nothing else is read from the parameters.
     */
    override fun invoke(parameters: DIParameters): LiveDetailGridPresenter {
        // The first parameter must be a LiveModel; a missing or different value makes this cast
        // throw.
        val model = parameters.component1<LiveModel>()
        // The container itself is passed on so the presenter can resolve further dependencies.
        return LiveDetailGridPresenter(
            this.di,
            model
        )
    }
}
