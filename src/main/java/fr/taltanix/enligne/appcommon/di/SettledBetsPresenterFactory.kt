/*
 * Creates a SettledBetsPresenter from four dependencies taken from the DIConfig: the settled bets
 * interactor, a web view router, a time provider and a number formatter.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.historic.settledBets.contracts.SettledBetsContracts
import fr.taltanix.enligne.appcommon.historic.settledBets.presenters.SettledBetsPresenter
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract

internal class SettledBetsPresenterFactory(private val di: DIConfig) : (DIParameters) -> SettledBetsPresenter {
    override fun invoke(parameters: DIParameters): SettledBetsPresenter {
        // All four arguments are positional and typed by contract, so they must stay in the
        // constructor's order: the interactor, then the web view router, then the time provider,
        // then the number formatter.
        return SettledBetsPresenter(
            di.get<SettledBetsContracts.Interactor>(),
            di.get<RouterContract.Webview>(),
            di.get<PlatformContract.TimeProvider>(),
            di.get<PlatformContract.NumberFormatter>()
        )
    }
}
