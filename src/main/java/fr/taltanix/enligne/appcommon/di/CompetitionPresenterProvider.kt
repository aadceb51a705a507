/*
 * Builds a CompetitionPresenter for a location string passed as the first parameter. It takes the
 * interactors, router, time provider and catalog provider from the DI container and also hands the
 * presenter the container itself.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.competition.contracts.CompetitionContract
import fr.taltanix.enligne.appcommon.competition.presenter.CompetitionPresenter
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract

internal class CompetitionPresenterProvider(private val di: DIConfig) :
    (DIParameters) -> CompetitionPresenter {

    override fun invoke(p1: DIParameters): CompetitionPresenter {
        // If the first parameter is not a String, this cast throws. The same location is passed on
        // when resolving the MarketListPresenter, so both presenters see one location.
        val location = p1.component1() as String
        return CompetitionPresenter(
            di,
            di.get<CompetitionContract.Interactor>(),
            di.get<RouterContract.Detail>(),
            di.get<MarketContract.Interactor>(),
            di.get<MarketListContract.Presenter> { parametersOf(location) },
            di.get<PlatformContract.TimeProvider>(),
            di.get<CatalogContract.Provider>()
        )
    }
}
