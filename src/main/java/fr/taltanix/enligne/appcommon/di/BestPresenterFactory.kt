/*
 * Builds a BestPresenter from seven container lookups plus the container itself, and ignores the
 * DIParameters it receives. One lookup is nested: it asks for the market list presenter under the
 * "default" qualifier, with parameters built at the moment of resolution.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.best.contracts.BestContract
import fr.taltanix.enligne.appcommon.best.presenters.BestPresenter
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

class BestPresenterFactory(
        private val di: DIConfig
) : (DIParameters) -> BestPresenter {
    override fun invoke(it: DIParameters): BestPresenter = BestPresenter(
            di.get<BestContract.Interactor>(),
            di.get<RouterContract.Detail>(),
            di.get<TrackingContract.Interactor>(),
            di.get<PlatformContract.TimeProvider>(),
            di.get<CatalogContract.Provider>(),
            di.get<MarketContract.Interactor>(),
            // the market list presenter is resolved with its own parameters
            di.get<MarketListContract.Presenter>("default") {
                // The nested presenter's registration receives "best" as its parameters, not the
                // parameters that reached this factory.
                parametersOf("best")
            },
            di
    )
}
