/*
 * Builds a BasketSingleInteractor from DIConfig lookups each time it is invoked, with the same
 * wiring as the multi-basket factory except that the basket repository is looked up without a tag.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketSingleInteractor
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.BasketTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

class BasketSingleInteractorFactory(private val di: DIConfig) : (DIParameters) -> BasketSingleInteractor {
    /**
     * The parameters are never read, so any DIParameters value gives the same wiring.
     */
    override fun invoke(it: DIParameters): BasketSingleInteractor {
        val basketRepository: BasketContract.Repository =
            di.get<BasketContract.Repository>()
        val userRepository: UserContract.Repository =
            di.get<UserContract.Repository>()
        val trackingParentInteractor: TrackingContract.Interactor =
            di.get<TrackingContract.Interactor>()
        val trackingInteractor = BasketTracking(
            trackerRepository =
            di.get<TrackingContract.Repository>(),
            userRepository =
            di.get<UserContract.Repository>(),
            contextRepository =
            di.get<ContextContract.Repository>())
        // Arguments are positional, so their order must match the BasketSingleInteractor
        // constructor: basket, user, parent tracking, then basket tracking.
        return BasketSingleInteractor(
            basketRepository,
            userRepository,
            trackingParentInteractor,
            trackingInteractor
        )
    }
}
