/*
 * Builds an OpenBetsPresenter on each invoke from the open bets interactor, the time provider, the
 * number formatter and the detail router, resolved from the DIConfig and passed positionally; the
 * DIParameters argument is unused.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.historic.openBets.contracts.OpenBetsContract
import fr.taltanix.enligne.appcommon.historic.openBets.presenters.OpenBetsPresenter
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract

internal class OpenBetsPresenterFactory(private val di: DIConfig) : (DIParameters) -> OpenBetsPresenter {
  override fun invoke(it: DIParameters): OpenBetsPresenter = OpenBetsPresenter(
      di.get<OpenBetsContract.Interactor>(),
      di.get<PlatformContract.TimeProvider>(),
      di.get<PlatformContract.NumberFormatter>(),
      di.get<RouterContract.Detail>()
)
}
