/*
 * Builds a CashoutInteractor on each call by resolving five dependencies from the held DIConfig.
 * These are the cashout, transaction and auth-token repositories plus the live and token
 * interactors. They are passed positionally to the constructor. Apart from the interactor, nothing
 * is created here.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutInteractor
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

class CashoutInteractorFactory(private val di: DIConfig) : (DIParameters) -> CashoutInteractor {
  override fun invoke(it: DIParameters): CashoutInteractor {
    val cashoutContractRepository =
        di.get<CashoutContract.Repository>()
    val transactionContractRepository =
        di.get<TransactionContract.Repository>()
    val tokenContractRepositoryAuth =
        di.get<TokenContract.RepositoryAuth>()
    val liveContractInteractor =
        di.get<LiveContract.Interactor>()
    val tokenContractInteractor =
        di.get<TokenContract.Interactor>()

    // Keep this argument order in step with the CashoutInteractor constructor if its parameters
    // change.
    return CashoutInteractor(
        cashoutContractRepository,
        transactionContractRepository,
        tokenContractRepositoryAuth,
        liveContractInteractor,
        tokenContractInteractor
    )
  }
}
