/*
 * Builds a SettledBetsInteractor from the transaction repository, TokenContract.RepositoryAuth and
 * the token interactor resolved in the DIConfig; unlike OpenBetsInteractorFactory, it passes no
 * live interactor.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.historic.settledBets.models.SettledBetsInteractor
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

internal class SettledBetsInteractorFactory(private val di: DIConfig) : (DIParameters) -> SettledBetsInteractor {
  override fun invoke(it: DIParameters): SettledBetsInteractor = SettledBetsInteractor(
      di.get<TransactionContract.Repository>(),
      di.get<TokenContract.RepositoryAuth>(),
      di.get<TokenContract.Interactor>()
)
}
