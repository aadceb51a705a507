/*
 * Assembles a BasketSystemInteractor per call from the basket repository, user repository and
 * tracking interactor. It also builds its own BasketTracking from the tracking, user and context
 * repositories.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketSystemInteractor
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.BasketTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

/**
 * Factory for BasketSystemInteractor, wired the same way as the single one: parameters unused,
 * untagged basket repository, a new BasketTracking each call.
 */
class BasketSystemInteractorSecondFactory(private val di: DIConfig) : (DIParameters) -> BasketSystemInteractor {
    override fun invoke(it: DIParameters): BasketSystemInteractor {
        val basketRepository: BasketContract.Repository =
            di.get<BasketContract.Repository>()
        // UserContract.Repository is fetched twice, once for the interactor and again for
        // BasketTracking; both get the same object only if its binding returns a shared instance.
        val userRepository: UserContract.Repository =
            di.get<UserContract.Repository>()
        val trackingInteractor: TrackingContract.Interactor =
            di.get<TrackingContract.Interactor>()
        // The constructor takes the repositories positionally, so their order must match
        // BasketSystemInteractor's parameters.
        val basketTracking = BasketTracking(
            trackerRepository =
            di.get<TrackingContract.Repository>(),
            userRepository =
            di.get<UserContract.Repository>(),
            contextRepository =
            di.get<ContextContract.Repository>())
        // Four positional arguments in constructor order, with the BasketTracking last.
        return BasketSystemInteractor(
            basketRepository,
            userRepository,
            trackingInteractor,
            basketTracking
        )
    }
}
