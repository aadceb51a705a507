/*
 * Assembles a BasketSystemInteractor from dependencies all looked up under the "default" tag,
 * ignoring the DIParameters it receives. It fetches the basket, user and tracking services and
 * builds a BasketTracking inline from the tracker, user and context repositories, so the user
 * repository is requested twice. Unlike the PDJ factory, the basket repository here is not tied to
 * a user.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketSystemInteractor
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.BasketTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import kotlin.reflect.KClass

internal class BasketSystemInteractorFactory(private val di: DIConfig) :
    (DIParameters) -> BasketSystemInteractor {

    // The lookup key is the last two parts of the qualified name, e.g. "BasketContractRepository".
    @Suppress("NOTHING_TO_INLINE")
    private inline fun get(
        type: KClass<*>,
        tag: String
    ): Any? {
        // qualifiedName is null for anonymous and local classes, hence the AssertionError; every
        // type passed in invoke is nested in a contract, so at least two parts exist.
        val parts = type.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class")
        return di.get(
            parts[parts.size - 2] + parts[parts.size - 1],
            tag,
            { emptyParametersHolder() }
        )
    }

    /**
     * Each get returns Any?, so a null or mismatched result fails at its cast; lookups run in
     * argument order, with the BasketTracking dependencies resolved last.
     */
    override fun invoke(it: DIParameters): BasketSystemInteractor =
        BasketSystemInteractor(
            repository = get(BasketContract.Repository::class, "default") as BasketContract.Repository,
            userRepository = get(
                UserContract.Repository::class,
                "default"
            ) as UserContract.Repository,
            trackingInteractor = get(
                TrackingContract.Interactor::class,
                "default"
            ) as TrackingContract.Interactor,
            basketTracking = BasketTracking(
                trackerRepository = get(
                    TrackingContract.Repository::class,
                    "default"
                ) as TrackingContract.Repository,
                userRepository = get(
                    UserContract.Repository::class,
                    "default"
                ) as UserContract.Repository,
                contextRepository = get(
                    ContextContract.Repository::class,
                    "default"
                ) as ContextContract.Repository
            )
        )
}
