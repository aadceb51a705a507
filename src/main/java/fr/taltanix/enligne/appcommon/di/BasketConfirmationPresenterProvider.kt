/*
 * Builds a BasketConfirmationPresenter for the dependency container. The PDJ model comes from the
 * caller's first parameter. Each other constructor argument is fetched from the DIConfig under the
 * "default" name with EmptyParameters. Every lookup key joins the last two dot-separated segments
 * of the contract's qualified name, so RouterContract.Notation is looked up under
 * "RouterContractNotation".
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketPDJInteractor
import fr.taltanix.enligne.appcommon.basket.presenters.BasketConfirmationPresenter
import fr.taltanix.enligne.appcommon.notation.contracts.NotationContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

/**
 * The container invokes this as a function. It keeps no state beyond the DIConfig, so each call
 * runs every di.get lookup again.
 */
internal class BasketConfirmationPresenterProvider(private val di: DIConfig):(DIParameters) -> BasketConfirmationPresenter {
    override fun invoke(parameters: DIParameters): BasketConfirmationPresenter {
        // The first parameter must be a PDJModel. Anything else throws ClassCastException before
        // any dependency is looked up.
        val model = parameters.component1() as BasketPDJInteractor.PDJModel
        // Arguments are positional, so the model must stay second, between the confirmation
        // interactor and the number formatter. A contract type with no qualified name throws
        // AssertionError, and a registration of the wrong type fails its cast.
        return BasketConfirmationPresenter(
        di.get(BasketContract.ConfirmationInteractor::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "default", EmptyParameters) as BasketContract.ConfirmationInteractor,
        model,
        di.get(PlatformContract.NumberFormatter::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "default", EmptyParameters) as PlatformContract.NumberFormatter,
        di.get(RouterContract.Basket::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "default", EmptyParameters) as RouterContract.Basket,
        di.get(RouterContract.Notation::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "default", EmptyParameters) as RouterContract.Notation,
        di.get(NotationContract.Interactor::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "default", EmptyParameters) as NotationContract.Interactor,
        di.get(TrackingContract.Interactor::class.qualifiedName?.split(".")?.let { "${it[it.size - 2]}${it[it.size -1]}" }
            ?: throw AssertionError("not compatible with anonymous class"),
            "default", EmptyParameters) as TrackingContract.Interactor
        )
    }
}
