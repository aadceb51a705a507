/*
 * Assembles a BasketPDJInteractor when called with DIParameters whose first component is the
 * authenticated user. That user string becomes the tag for the basket repository, while the token,
 * user, authentication and tracking services and the two tracking factories are fetched under
 * "default". A PDJTracking is built inline from three looked-up repositories instead of being
 * resolved itself. Every lookup goes through the private get, which turns a type into a registry
 * key.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.AuthenticationContract
import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketPDJInteractor
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.PDJTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import kotlin.reflect.KClass

internal class BasketPDJInteractorFactory(private val di: DIConfig) :
    (DIParameters) -> BasketPDJInteractor {

    // The lookup key is the last two parts of the qualified name, e.g. "BasketContractRepository".
    @Suppress("NOTHING_TO_INLINE")
    private inline fun get(
        type: KClass<*>,
        tag: String
    ): Any? {
        // qualifiedName is null for anonymous and local classes, which cannot be turned into a key
        // and so raise AssertionError instead of reaching the registry.
        val parts = type.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class")
        // The tag chooses among registrations sharing one key, and the empty parameter holder
        // means each dependency is built without caller arguments.
        return di.get(
            parts[parts.size - 2] + parts[parts.size - 1],
            tag,
            { emptyParametersHolder() }
        )
    }

    override fun invoke(it: DIParameters): BasketPDJInteractor {
        // The first parameter must be a String or the cast throws before any lookup runs; for
        // example, passing "u42" makes the basket repository lookup use tag "u42" rather than
        // "default".
        val authenticatedUser = it.component1() as String
        // Only the basket repository varies per user; the user repository is looked up twice, once
        // for the interactor and once for PDJTracking, and any null or mismatched result fails at
        // its cast.
        return BasketPDJInteractor(
            basketRepository = get(BasketContract.Repository::class, authenticatedUser) as BasketContract.Repository,
            tokenInteractor = get(
                TokenContract.Interactor::class,
                "default"
            ) as TokenContract.Interactor,
            tokenAuthRepository = get(
                TokenContract.RepositoryAuth::class,
                "default"
            ) as TokenContract.RepositoryAuth,
            tokenRepository = get(
                TokenContract.Repository::class,
                "default"
            ) as TokenContract.Repository,
            userRepository = get(
                UserContract.Repository::class,
                "default"
            ) as UserContract.Repository,
            authInteractor = get(
                AuthenticationContract.Interactor::class,
                "default"
            ) as AuthenticationContract.Interactor,
            trackingInteractor = get(
                TrackingContract.Interactor::class,
                "default"
            ) as TrackingContract.Interactor,
            pdjTracking = PDJTracking(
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
            ),
            adjustFactory =  get(TrackingContract.AdjustFactory::class,
                "default")as TrackingContract.AdjustFactory,
            accengageFactory =  get(TrackingContract.AccengageFactory::class,
                "default")as TrackingContract.AccengageFactory
        )
    }
}
