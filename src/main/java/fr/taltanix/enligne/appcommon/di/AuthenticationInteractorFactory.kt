/*
 * Builds an AuthenticationInteractor from six collaborators, each looked up in the DIConfig held
 * by the factory. Every invoke repeats these lookups, so what the interactor receives depends on
 * how each contract is bound in that configuration at the time of the call.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.AuthenticationContract
import fr.taltanix.enligne.appcommon.authentication.models.AuthenticationInteractor
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract
import fr.taltanix.enligne.appcommon.favorite.contracts.FavoriteContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

internal class AuthenticationInteractorFactory(private val di: DIConfig) :
  (DIParameters) -> AuthenticationInteractor {
  /**
   * Arguments are positional, so their order must track the AuthenticationInteractor constructor.
   * Keep the two token contracts and the two basket-settings contracts in their current slots when
   * editing either side.
   */
  override fun invoke(p1: DIParameters): AuthenticationInteractor =
    AuthenticationInteractor(
      di.get<AuthenticationContract.Repository>(),
      di.get<TokenContract.RepositoryAuth>(),
      di.get<TokenContract.Interactor>(),
      di.get<FavoriteContract.Repository>(),
      di.get<BasketSettingsContract.CacheDataSource>(),
      di.get<BasketSettingsContract.Repository>()
    )
}
