/*
 * Creates a new MarketRepository with no dependencies on every call; it needs no DI container and
 * ignores its parameters.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.market.common.models.MarketRepository

internal object MarketRepositoryProvider : (DIParameters) -> MarketRepository {

    override fun invoke(p1: DIParameters): MarketRepository {
        return MarketRepository()
    }
}
