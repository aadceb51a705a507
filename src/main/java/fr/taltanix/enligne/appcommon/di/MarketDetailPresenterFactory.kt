/*
 * Builds a MarketDetailPresenter from two container lookups: the market detail interactor and an
 * outcome presenter resolved with detail parameters.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.market.detail.contracts.MarketDetailContract
import fr.taltanix.enligne.appcommon.market.detail.presenters.MarketDetailPresenter
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract

@Suppress("RecursivePropertyAccessor")
internal class MarketDetailPresenterFactory internal constructor(private val di: DIConfig) : ((DIParameters) ->
MarketDetailPresenter) {
    override operator fun invoke(it: DIParameters): fr.taltanix.enligne.appcommon.market.detail.presenters.MarketDetailPresenter {
        // Resolved with no qualifier or parameters, so the default binding for the contract is
        // used.
        val interactor = di.get<MarketDetailContract.Interactor>()
        // The outcome presenter of a detail screen reads the interactor registered under "detail"
        val presenter = di.get<OutcomeContract.Presenter> { DetailParams() }
        // The argument order matches the presenter constructor: interactor first, then outcome
        // presenter.
        return MarketDetailPresenter(interactor, presenter)
    }
}
