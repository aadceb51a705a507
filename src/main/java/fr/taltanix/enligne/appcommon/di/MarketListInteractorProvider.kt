/*
 * Builds a MarketListInteractor from the market repository, the outcome repository and a named
 * outcome interactor, each resolved from the DI container in argument order.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.market.list.models.MarketListInteractor
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract

internal class MarketListInteractorProvider(private val di: DIConfig) :
    (DIParameters) -> MarketListInteractor {

    /**
     * Parameters are ignored, so every call wires the interactor the same way whatever the caller
     * passes.
     */
    override fun invoke(p1: DIParameters): MarketListInteractor {
        return MarketListInteractor(
            di.get<MarketContract.Repository>(),
            di.get<OutcomeContract.Repository>(),
            // Interactor registered under the "list" name
            di.get<OutcomeContract.Interactor>("list")
        )
    }
}
