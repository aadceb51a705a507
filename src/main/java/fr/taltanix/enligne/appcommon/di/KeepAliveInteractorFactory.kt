/*
 * Wires a KeepAliveInteractor from the catalog provider, token, user and keep-alive contracts plus
 * a timer, all resolved from the DIConfig. Its keep-alive repository is whatever the configuration
 * binds to KeepAliveContract.Repository.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.keepalive.contracts.KeepAliveContract
import fr.taltanix.enligne.appcommon.keepalive.models.KeepAliveInteractor
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

internal class KeepAliveInteractorFactory(private val di: DIConfig) :
  (DIParameters) -> KeepAliveInteractor {
  /**
   * Positional arguments must follow the constructor order. The Timer is fetched by name with
   * KeepAliveContract.diName, so the interactor gets the timer registered under that name, not an
   * unnamed binding.
   */
  override fun invoke(p1: DIParameters): KeepAliveInteractor =
    KeepAliveInteractor(
      di.get<CatalogContract.Provider>(),
      di.get<TokenContract.Interactor>(),
      di.get<TokenContract.RepositoryAuth>(),
      di.get<UserContract.Repository>(),
      di.get<KeepAliveContract.Repository>(),
      di.get<PlatformContract.Timer>(KeepAliveContract.diName)
  )
}
