/*
 * Assembles a BasketSinglePresenter per call from seven collaborators resolved under the "default"
 * qualifier. These are the single-basket interactor, the keyboard storing-value interactor,
 * tracking, the mediator, the number formatter, the basket router and the catalog provider. Unlike
 * BasketPresenterFactory, it builds no BasketTracking and passes every collaborator straight
 * through.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.keyboard.contracts.BasketKeyboardContract
import fr.taltanix.enligne.appcommon.basket.presenters.BasketSinglePresenter
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

/**
 * Factory for BasketSinglePresenter; the incoming parameters are ignored and every dependency is
 * resolved with the "default" qualifier.
 */
internal class BasketSinglePresenterFactory(private val di: DIConfig) : (DIParameters) -> BasketSinglePresenter {
    /**
     * The lookups depend neither on each other nor on the parameters, so only the argument order
     * of the constructor call matters.
     */
    override fun invoke(it: DIParameters): BasketSinglePresenter {
        val interactor = di.get<BasketContract.SingleInteractor>("default")

        // StoringValueInteractor comes from the keyboard contract, not the basket one.
        val keyboardInteractor = di.get<BasketKeyboardContract.StoringValueInteractor>("default")

        val trackingInteractor = di.get<TrackingContract.Interactor>("default")

        val mediator = di.get<BasketContract.Mediator>("default")

        val formatter = di.get<PlatformContract.NumberFormatter>("default")

        val basket = di.get<RouterContract.Basket>("default")

        // The catalog provider is passed last, after the router.
        val provider = di.get<CatalogContract.Provider>("default")

        // Argument order must follow the BasketSinglePresenter constructor, which takes the router
        // after the formatter, unlike BasketPresenter.
        val basketSinglePresenter = BasketSinglePresenter(interactor, keyboardInteractor, trackingInteractor, mediator, formatter, basket, provider)

        return basketSinglePresenter
    }
}
