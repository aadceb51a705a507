/*
 * Builds a new MarketDetailInteractor on each call by handing it the container. The incoming
 * parameters are never read.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.market.detail.models.MarketDetailInteractor

@Suppress("RecursivePropertyAccessor")
internal class MarketDetailInteractorFactory internal constructor(private val di: DIConfig) : ((DIParameters) ->
MarketDetailInteractor) {
    override operator fun invoke(it: DIParameters):
            fr.taltanix.enligne.appcommon.market.detail.models.MarketDetailInteractor
    {
        return MarketDetailInteractor(
                di)
    }
}
