/*
 * Builds a MarketListPresenter for the location given as the first parameter, pairing the market
 * list interactor with a resolved outcome presenter.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.market.list.presenters.MarketListPresenter
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract

internal class MarketListPresenterProvider(private val di: DIConfig) :
    (DIParameters) -> MarketListPresenter {

    override fun invoke(p1: DIParameters): MarketListPresenter {
        // A first parameter that is not a String makes this cast throw.
        val location = p1.component1() as String
        // The outcome presenter always gets ListParams, whatever location this presenter receives.
        return MarketListPresenter(
            di.get<MarketListContract.Interactor>(),
            di.get<OutcomeContract.Presenter> { ListParams() },
            location
        )
    }
}
