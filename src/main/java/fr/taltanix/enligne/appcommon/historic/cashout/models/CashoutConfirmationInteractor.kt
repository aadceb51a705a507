/*
 * Confirms a cash-out quote and reports the outcome to tracking. confirmCashout runs
 * repository.submit inside tokenInteractor.executeWithToken with the stored account id, then maps
 * the result. A success or a changed quote returns a CashoutNewQuoteModel, while a suspension or
 * any failure returns a PselFailure. Every non-success outcome sends an "unavailable" event with
 * its own issue label, and success sends a confirmation event; each event is sent only when the
 * repository has tracking info for the transaction. trackConfirmation separately numbers
 * validation events with the instance-wide confirmationCount.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.models

import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutConfirmationContract
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.historic.cashout.presenters.CashoutNewQuoteModel
import fr.taltanix.enligne.appcommon.historic.cashout.presenters.CashoutTransactionModel
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.CashoutTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

internal class CashoutConfirmationInteractor(
    private val repository: CashoutContract.Repository,
    private val tokenRepository: TokenContract.RepositoryAuth,
    private val tokenInteractor: TokenContract.Interactor,
    private val trackingInteractor: TrackingContract.Interactor,
    private val cashoutTracking: CashoutTracking
) : CashoutConfirmationContract.Interactor {

    /**
     * Never reset in this class, and it only grows when tracking info exists, so the first
     * validation event sent carries 1, the next 2.
     */
    private var confirmationCount: Int = 0

    override suspend fun confirmCashout(
        transactionId: Long,
        quote: Float,
        initialData: CashoutTransactionModel
    ): PselResult<CashoutNewQuoteModel> {
        // An empty map is passed as the extra argument; the lambda ignores its second parameter
        // and uses only the token.
        return@confirmCashout tokenInteractor.executeWithToken(UniversalLinkedMap<String, Any>()) { token, _ ->
            repository.submit(
                token,
                tokenRepository.getAccountId(),
                CashoutSubmitRequest(transactionId, quote)
            )
        }.run {
            // The executeWithToken result is the receiver here, so value, token and pselError
            // below are read from it.
            return@run when (this) {
                is PselResult.PselSuccess -> {
                    // Used as a value, this when must be exhaustive, so any new CashoutResult
                    // subtype needs its own branch here.
                    when (value) {
                        is CashoutResult.CashoutSuccess -> {
                            // With no tracking info for the transaction nothing is sent, but the
                            // success result is still returned.
                            repository.getCashOutTrackingInfo(transactionId)?.let {
                                trackingInteractor.send(cashoutTracking.confirmation(it, initialData))
                            }
                            // No new quote is set, and the incoming result's token is passed
                            // along.
                            PselResult.PselSuccess(
                                CashoutNewQuoteModel(transactionId, quote),
                                token
                            )
                        }
                        is CashoutResult.CashoutChanged -> {
                            trackingCashoutUnavailable(
                                transactionId,
                                initialData,
                                "changement_montant_cash_out"
                            )
                            // A changed quote still counts as success: the model keeps the
                            // submitted quote and adds newQuote, e.g. submitting 12.5 when the
                            // server answers 11.0 gives (transactionId, 12.5, 11.0).
                            PselResult.PselSuccess(
                                CashoutNewQuoteModel(
                                    transactionId,
                                    quote,
                                    (value as CashoutResult.CashoutChanged).newQuote
                                ),
                                token
                            )
                        }
                        is CashoutResult.CashoutSuspended -> {
                            trackingCashoutUnavailable(
                                transactionId,
                                initialData,
                                "pari_suspendu"
                            )
                            // A suspended bet becomes a failure with CASHOUT_SUSPENDED, and no
                            // token is carried.
                            PselResult.PselFailure(PselError.CASHOUT_SUSPENDED)
                        }
                    }
                }
                is PselResult.PselFailure -> {
                    // Any failure from submit or from the token step is tracked as
                    // pari_indisponible before being returned.
                    trackingCashoutUnavailable(
                        transactionId,
                        initialData,
                        "pari_indisponible"
                    )
                    // Rewraps the original pselError unchanged in a new failure.
                    PselResult.PselFailure(pselError)
                }
            }
        }
    }

    /**
     * The counter is incremented only when tracking info exists, so untracked calls do not shift
     * the numbering.
     */
    override fun trackConfirmation(transactionId: Long, data: CashoutTransactionModel) {
        repository.getCashOutTrackingInfo(transactionId)?.run {
            confirmationCount++
            trackingInteractor.send(
                cashoutTracking.validation(this, data, confirmationCount)
            )
        }
    }

    /**
     * Shared by the three non-success paths; cashOutIssue is the label handed to
     * cashoutTracking.unavailable.
     */
    private fun trackingCashoutUnavailable(
        transactionId: Long,
        initialData: CashoutTransactionModel,
        cashOutIssue: String
    ) {
        repository.getCashOutTrackingInfo(transactionId)?.let {
            trackingInteractor.send(cashoutTracking.unavailable(it, initialData, cashOutIssue))
        }
    }
}
