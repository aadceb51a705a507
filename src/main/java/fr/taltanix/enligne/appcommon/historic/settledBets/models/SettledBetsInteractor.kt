/*
 * Loads one page of settled transactions through a token-protected repository call and turns each
 * raw record into a TransactionModel. The token comes from the token interactor. The account id is
 * read from the auth repository on every call.
 */
package fr.taltanix.enligne.appcommon.historic.settledBets.models

import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.historic.settledBets.contracts.SettledBetsContracts
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.historic.transaction.models.BaseTransactionInteractor
import fr.taltanix.enligne.appcommon.historic.transaction.presenters.TransactionModel
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

class SettledBetsInteractor(
  private val transactionRepository: TransactionContract.Repository,
  private val tokenRepository: TokenContract.RepositoryAuth,
  private val tokenInteractor: TokenContract.Interactor
) :
  BaseTransactionInteractor(),
  SettledBetsContracts.Interactor {

  override suspend fun getSettledTransactions(
    pageIndex: Int,
    pageSize: Int
  ): PselResult<List<TransactionModel>> {
    // The empty map is passed as the call's extra data. On success each item goes through the
    // inherited convertTransaction, keeping list order. On failure a new failure with the same
    // pselError is returned, so callers see the error unchanged.
    return tokenInteractor.executeWithToken(UniversalLinkedMap<String, Any>(),
        { token, _ ->
          transactionRepository.getTransactions(TransactionContract.TransactionStatus.SETTLED, token, tokenRepository.getAccountId(), pageIndex, pageSize)
        }).let { result ->
      when (result) {
        is PselResult.PselSuccess -> PselResult.PselSuccess(result.value.map { convertTransaction(it) })
        is PselResult.PselFailure -> PselResult.PselFailure(result.pselError)
      }
    }
  }

}
