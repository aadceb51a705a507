/*
 * Assembles a BasketPresenter on each call. It resolves eleven dependencies from the container
 * under the "default" qualifier and builds a fresh BasketTracking from three of them. It then
 * passes nine arguments to the presenter constructor. The nested parameters object feeds only the
 * PDJ interactor lookup; every other lookup passes no parameters.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.presenters.BasketPresenter
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.BasketTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

/**
 * Factory that builds a BasketPresenter from the container each time it is invoked; the incoming
 * parameters are ignored and every dependency uses the "default" qualifier.
 */
internal class BasketPresenterFactory(private val di: DIConfig) : (DIParameters) -> BasketPresenter {
    /**
     * A new presenter and a new BasketTracking are made on every call; whether the resolved
     * collaborators are shared depends on how each one is bound.
     */
    override fun invoke(it: DIParameters): BasketPresenter {
        val interactor = di.get<BasketContract.Interactor>("default")

        // the PDJ interactor is resolved with its own parameters
        val pdjInteractor = di.get<BasketContract.PDJInteractor>("default", PDJInteractorParameters)

        val settingsInteractor = di.get<BasketSettingsContract.Interactor>("default")

        val webview = di.get<RouterContract.Webview>("default")

        // RouterContract.Basket is the basket router, distinct from the basket interactor above;
        // it is passed fifth to the constructor.
        val basket = di.get<RouterContract.Basket>("default")

        val mediator = di.get<BasketContract.Mediator>("default")

        val formatter = di.get<PlatformContract.NumberFormatter>("default")

        val trackingInteractor = di.get<TrackingContract.Interactor>("default")

        // These three repositories never reach the presenter directly; they only feed the
        // BasketTracking built below.
        val trackingRepository = di.get<TrackingContract.Repository>("default")

        val userRepository = di.get<UserContract.Repository>("default")

        val contextRepository = di.get<ContextContract.Repository>("default")

        // BasketTracking is built here from the tracking, user and context repositories rather
        // than fetched, so a BasketTracking registration would never be used by this presenter.
        val tracking = BasketTracking(trackingRepository, userRepository, contextRepository)

        // Argument order must match the BasketPresenter constructor; several arguments share
        // shapes, so a swap may still compile.
        val basketPresenter = BasketPresenter(interactor, pdjInteractor, settingsInteractor, webview, basket, mediator, formatter, trackingInteractor, tracking)

        return basketPresenter
    }

    /**
     * Supplies the parameters for the PDJ interactor lookup: a single "default" value.
     */
    internal object PDJInteractorParameters : () -> DIParameters {
        override fun invoke(): DIParameters {
            // Gives the same single "default" value as DefaultParameters, but through a separate
            // object.
            return parametersOf("default")
        }
    }
}
