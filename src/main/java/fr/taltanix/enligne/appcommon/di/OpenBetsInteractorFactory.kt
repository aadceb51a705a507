/*
 * Assembles an OpenBetsInteractor from the transaction repository, TokenContract.RepositoryAuth,
 * the token interactor and the live interactor, all resolved from the DIConfig and passed in that
 * constructor order; DIParameters are ignored.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.historic.openBets.models.OpenBetsInteractor
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

internal class OpenBetsInteractorFactory(private val di: DIConfig) : (DIParameters) -> OpenBetsInteractor {
  override fun invoke(it: DIParameters): OpenBetsInteractor = OpenBetsInteractor(
      di.get<TransactionContract.Repository>(),
      di.get<TokenContract.RepositoryAuth>(),
      di.get<TokenContract.Interactor>(),
      di.get<LiveContract.Interactor>()
)
}
