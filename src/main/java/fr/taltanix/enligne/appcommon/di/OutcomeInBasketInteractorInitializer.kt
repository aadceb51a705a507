/*
 * Assembles an OutcomeInBasketInteractor by fetching eight dependencies from DIConfig, one after
 * another, each under the "default" qualifier with an empty parameter holder. Every key joins the
 * last two segments of a contract's qualified name, such as "TokenContractInteractor". Three of
 * the lookups do not go to the interactor but to a BasketTracking built here, which is passed in
 * as its basketTracking argument. A lookup that throws or a failed cast stops the build before
 * BasketTracking or the interactor is constructed.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.OutcomeInBasketInteractor
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.BasketTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

internal class OutcomeInBasketInteractorInitializer(private val di: DIConfig) :
    () -> OutcomeInBasketInteractor {

    /**
     * Each call repeats all eight lookups; this initializer keeps nothing between calls.
     */
    override fun invoke(): OutcomeInBasketInteractor {

        // BasketContract.Repository
        val sliceBasketRepository =
            (BasketContract.Repository::class.qualifiedName?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")).takeLast(2)
        // The key is "BasketContractRepository": qualifiedName ends in BasketContract.Repository,
        // and takeLast(2) keeps exactly those two segments and drops the package.
        val injectedBasketRepository =
            di.get(
                sliceBasketRepository[0] + sliceBasketRepository[1],
                "default",
                { emptyParametersHolder() }
            ) as BasketContract.Repository

        // TokenContract.Interactor
        val sliceTokenInteractor =
            (TokenContract.Interactor::class.qualifiedName?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")).takeLast(2)
        // The key is "TokenContractInteractor"; the parameters lambda is passed unevaluated and
        // builds an empty DIParameters only when it is invoked.
        val injectedTokenInteractor =
            di.get(
                sliceTokenInteractor[0] + sliceTokenInteractor[1],
                "default",
                { emptyParametersHolder() }
            ) as TokenContract.Interactor

        // ContextContract.Repository
        val sliceContextRepository =
            (ContextContract.Repository::class.qualifiedName?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")).takeLast(2)
        // This context repository goes to the interactor; the same contract is fetched again
        // further down for BasketTracking.
        val injectedContextRepository =
            di.get(
                sliceContextRepository[0] + sliceContextRepository[1],
                "default",
                { emptyParametersHolder() }
            ) as ContextContract.Repository

        // TrackingContract.Interactor
        val sliceTrackingInteractor =
            (TrackingContract.Interactor::class.qualifiedName?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")).takeLast(2)
        // TrackingContract.Interactor and TrackingContract.Repository share the TrackingContract
        // prefix but differ in the second segment, so their keys stay distinct.
        val injectedTrackingInteractor =
            di.get(
                sliceTrackingInteractor[0] + sliceTrackingInteractor[1],
                "default",
                { emptyParametersHolder() }
            ) as TrackingContract.Interactor

        // TrackingContract.AdjustFactory
        val sliceAdjustFactory =
            (TrackingContract.AdjustFactory::class.qualifiedName?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")).takeLast(2)
        // The nested AdjustFactory gives the key "TrackingContractAdjustFactory", following the
        // same scheme as the other lookups.
        val injectedAdjustFactory =
            di.get(
                sliceAdjustFactory[0] + sliceAdjustFactory[1],
                "default",
                { emptyParametersHolder() }
            ) as TrackingContract.AdjustFactory


        // TrackingContract.Repository
        val sliceTrackingRepository =
            (TrackingContract.Repository::class.qualifiedName?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")).takeLast(2)
        // This tracking repository and the user repository below feed only BasketTracking, not the
        // interactor.
        val injectedTrackingRepository =
            di.get(
                sliceTrackingRepository[0] + sliceTrackingRepository[1],
                "default",
                { emptyParametersHolder() }
            ) as TrackingContract.Repository

        // UserContract.Repository
        val sliceLoginRepository =
            (UserContract.Repository::class.qualifiedName?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")).takeLast(2)
        val injectedLoginRepository =
            di.get(
                sliceLoginRepository[0] + sliceLoginRepository[1],
                "default",
                { emptyParametersHolder() }
            ) as UserContract.Repository



        // ContextContract.Repository
        val sliceContextRepositoryToInteract =
            (ContextContract.Repository::class.qualifiedName?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")).takeLast(2)
        // This lookup uses the same key, "ContextContractRepository", and the same qualifier as
        // the earlier context lookup; its result goes only to BasketTracking.
        val injectedContextRepositoryToInteract =
            di.get(
                sliceContextRepositoryToInteract[0] + sliceContextRepositoryToInteract[1],
                "default",
                { emptyParametersHolder() }
            ) as ContextContract.Repository


        // A new BasketTracking is created on every invoke(), since it is constructed directly here
        // rather than taken from DIConfig.
        val interactorToSendTrackingAddToBasket =
            BasketTracking(
                trackerRepository = injectedTrackingRepository,
                userRepository = injectedLoginRepository,
                contextRepository = injectedContextRepositoryToInteract
            )

        // The argument named basketTracking receives the BasketTracking built above, not an
        // injected value.
        return OutcomeInBasketInteractor(
            repository = injectedBasketRepository,
            tokenInteractor = injectedTokenInteractor,
            contextRepository = injectedContextRepository,
            trackingInteractor = injectedTrackingInteractor,
            adjustFactory = injectedAdjustFactory,
            basketTracking = interactorToSendTrackingAddToBasket
        )
    }
}
