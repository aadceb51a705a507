/*
 * Creates a new MarketInteractor on each call, ignoring its parameters and backing it with the
 * MarketContract.Repository resolved from the DI container.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.market.common.models.MarketInteractor

internal class MarketInteractorProvider(private val di: DIConfig) :
    (DIParameters) -> MarketInteractor {

    override fun invoke(p1: DIParameters): MarketInteractor {
        return MarketInteractor(
            di.get<MarketContract.Repository>()
        )
    }
}
