/*
 * Assembles a CashoutPresenter on each call. It resolves the cashout interactor, time provider,
 * number formatter and detail router from DIConfig and passes them in that order.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.historic.cashout.presenters.CashoutPresenter
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract

class CashoutPresenterFactory(private val di: DIConfig) : (DIParameters) -> CashoutPresenter {
  override fun invoke(it: DIParameters): CashoutPresenter {
    // Whatever DIConfig supplies for CashoutContract.Interactor is the interactor the presenter
    // uses.
    val cashoutContractInteractor =
        di.get<CashoutContract.Interactor>()
    val platformTimeProvider =
        di.get<PlatformContract.TimeProvider>()
    val platformNumberFormatter =
        di.get<PlatformContract.NumberFormatter>()
    val routerDetail =
        di.get<RouterContract.Detail>()

    return CashoutPresenter(
        cashoutContractInteractor,
        platformTimeProvider,
        platformNumberFormatter,
        routerDetail
    )
  }
}
