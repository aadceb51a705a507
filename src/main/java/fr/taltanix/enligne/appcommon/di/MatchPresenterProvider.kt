/*
 * Assembles a MatchPresenter for one match at one location by pulling its collaborators out of
 * DIConfig. The match id picks the tagged match interactor. The location is wrapped into two
 * different parameter objects, one for the live presenter and one for the pre-match market list
 * presenter, and both are fetched under the "default" tag.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.match.contracts.MatchContract
import fr.taltanix.enligne.appcommon.match.presenter.MatchPresenter
import fr.taltanix.enligne.appcommon.offer.common.contracts.CommonOfferContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract

class MatchPresenterProvider(private val di: DIConfig) : (DIParameters) -> MatchPresenter {
    override fun invoke(parameters: DIParameters): MatchPresenter {
        // Destructuring takes the first two parameter values in order, as match id then location,
        // so callers must pass them in that order.
        val (matchId: String, location: String) = parameters
        return MatchPresenter(
            di,
            di.get<CommonOfferContract.Mediator>(),
            // the match interactor is registered under the match id as tag
            di.get<MatchContract.Interactor>(
                matchId
            ),
            di.get<LiveContract.Presenter>(
                "default",
                LocationParameters(location)
            ),
            di.get<RouterContract.Detail>(),
            di.get<MarketContract.Interactor>(),
            di.get<MarketListContract.Presenter>(
                "default",
                PreMatchLocationParameters(location)
            ),
            di.get<PlatformContract.TimeProvider>(),
            di.get<CatalogContract.Provider>()
        )
    }
}
