/*
 * Builds a new AdvertPresenter per call from four collaborators looked up by type: the advert and
 * tracking interactors, then the webview and deeplink routers.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.advert.contracts.AdvertContract
import fr.taltanix.enligne.appcommon.advert.presenters.AdvertPresenter
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

/**
 * Each call resolves four dependencies in constructor order; swapping two of the same type would
 * compile but miswire.
 */
class AdvertPresenterFactory(private val di: DIConfig) : (DIParameters) -> AdvertPresenter {

    /**
     * The parameters are never read, so callers cannot steer which bindings are used.
     */
    override fun invoke(it: DIParameters) = AdvertPresenter(
        di.get<AdvertContract.Interactor>(),
        di.get<TrackingContract.Interactor>(),
        di.get<RouterContract.Webview>(),
        di.get<RouterContract.Deeplink>()
    )

}
