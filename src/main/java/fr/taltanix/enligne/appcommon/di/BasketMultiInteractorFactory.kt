/*
 * Builds a BasketMultiInteractor each time it is invoked with DIParameters, pulling every
 * dependency from the DIConfig it holds. Only the basket repository lookup uses a tag taken from
 * the parameters. The user, tracking and context dependencies are looked up without a tag, and the
 * tracking and context ones are combined into a BasketTracking before all four are handed to the
 * interactor.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketMultiInteractor
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.BasketTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

class BasketMultiInteractorFactory(private val di: DIConfig) :
    (DIParameters) -> BasketMultiInteractor {
    override fun invoke(parameters: DIParameters): BasketMultiInteractor {
        // The basket repository is resolved under the tag passed as first parameter
        val basketRepository: BasketContract.Repository =
            di.get<BasketContract.Repository>(parameters.component1<String>())
        val userRepository: UserContract.Repository =
            di.get<UserContract.Repository>()
        val trackingParentInteractor: TrackingContract.Interactor =
            di.get<TrackingContract.Interactor>()
        // BasketTracking is built here rather than looked up, so it does its own user repository
        // lookup, apart from the one above; both use the same untagged key.
        val trackingInteractor = BasketTracking(
            trackerRepository =
            di.get<TrackingContract.Repository>(),
            userRepository =
            di.get<UserContract.Repository>(),
            contextRepository =
            di.get<ContextContract.Repository>())
        return BasketMultiInteractor(
            basketRepository,
            userRepository,
            trackingParentInteractor,
            trackingInteractor
        )
    }
}
