/*
 * Builds a CashoutConfirmationInteractor on each call. It resolves seven dependencies from the
 * held DIConfig. Four of them go straight to the interactor. The tracking, user and context
 * repositories are first combined into a CashoutTracking.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutConfirmationInteractor
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.CashoutTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

/**
 * Implementing the function type (DIParameters) -> CashoutConfirmationInteractor lets an instance
 * be passed or called wherever such a function is expected.
 */
internal class CashoutConfirmationInteractorFactory(private val di: DIConfig) :
    (DIParameters) -> CashoutConfirmationInteractor {
  override fun invoke(it: DIParameters): CashoutConfirmationInteractor {
    val cashoutContractRepository =
        di.get<CashoutContract.Repository>()
    val tokenContractRepositoryAuth =
        di.get<TokenContract.RepositoryAuth>()
    val tokenContractInteractor =
        di.get<TokenContract.Interactor>()
    val trackingContractInteractor =
        di.get<TrackingContract.Interactor>()
    val trackingContractRepository =
        di.get<TrackingContract.Repository>()
    val userContractRepository =
        di.get<UserContract.Repository>()
    val contextContractRepository =
        di.get<ContextContract.Repository>()

    // CashoutTracking is constructed here rather than fetched from di, so every invoke creates a
    // new instance for the interactor it returns.
    val cashoutTracking = CashoutTracking(
        trackingContractRepository,
        userContractRepository,
        contextContractRepository
    )

    // Arguments are positional, so their order must follow the interactor constructor's parameter
    // order.
    return CashoutConfirmationInteractor(
        cashoutContractRepository,
        tokenContractRepositoryAuth,
        tokenContractInteractor,
        trackingContractInteractor,
        cashoutTracking
    )
  }
}
