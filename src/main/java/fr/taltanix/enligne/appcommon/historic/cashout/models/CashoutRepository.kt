/*
 * Works out cashout quotes and submits cashouts. getQuote maps each fetched entry to a success
 * carrying a float value, or to an error. submit sends a confirmation and either turns the
 * returned error codes into a result or polls the status source until it reports a zero delay.
 * Error codes become suspended, changed-value or unknown-failure results. Tracking info is kept in
 * an in-memory map held by the repository instance; setTrackingInfo fills it and
 * getCashOutTrackingInfo reads it back.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.models

import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutConfirmationContract
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.platform.impl.await
import kotlinx.serialization.Serializable

class CashoutRepository(
        private val dataSource: CashoutContract.ValidateDataSource,
        private val confirmationDataSource: CashoutConfirmationContract.DataSource
): CashoutContract.Repository {

    /**
     * Keyed by id: a second setTrackingInfo call for the same id replaces the earlier entry, and
     * an id that was never set gives null.
     */
    private val trackingInfo = mutableMapOf<Long, TrackingInfo>()

    override suspend fun getQuote(
            token: String,
            accountId: Long,
            request: CashoutQuoteRequests
    ): PselResult<List<CashoutQuoteResult>> {
        val result = dataSource.fetchCashout(token, accountId, request)
        return if(result is PselResult.PselSuccess){
            val list = result.value.map {
                // An entry counts as a success only when it has no errors and a non-null quote;
                // otherwise only its transaction id is kept.
                if(it.errors.isEmpty() && it.quote != null)
                    CashoutQuoteResult.CashoutSuccess(it.transactionId, it.quote!!.toFloat())
                else
                    CashoutQuoteResult.CashoutError(it.transactionId)
            }
            // The token from the fetch result is passed on together with the mapped list.
            PselResult.PselSuccess(list, result.token)
        }else{
            PselResult.PselFailure((result as PselResult.PselFailure).pselError)
        }
    }

    override suspend fun submit(
            token: String,
            accountId: Long,
            request: CashoutSubmitRequest
    ): PselResult<CashoutResult> {
        val result = confirmationDataSource.submit(token, accountId, request)
        // A failed submission is passed on with both its error and its message.
        if(result is PselResult.PselFailure) return PselResult.PselFailure(result.pselError, result.message)
        (result as PselResult.PselSuccess).run {
            val errors = result.value.quote.errors.map { it.code }
            // Errors in the submit response end the call at once; only an error-free submission
            // goes on to status polling.
            if(errors.isNotEmpty()) return checkErrors(errors, result.value.quote)
        }
        return checkStatus(token, accountId, request)
    }

    // Polls the confirmation status, waiting the returned delay between calls, until the delay is zero.
    private tailrec suspend fun checkStatus(
            token: String,
            accountId: Long,
            request: CashoutSubmitRequest
    ): PselResult<CashoutResult> {
        val result = confirmationDataSource.checkStatus(token, accountId, request)
        when(result){
            is PselResult.PselSuccess -> {
                // A zero delay means the status is final. For a delay of 500, that value goes to
                // await and the status is then requested again.
                if(result.value.delay == 0L) {
                    val errors = result.value.quote.errors.map { it.code }
                    return if (errors.isNotEmpty()) checkErrors(errors, result.value.quote)
                    else PselResult.PselSuccess(
                            CashoutResult.CashoutSuccess(result.value.quote.transactionId),
                            result.token
                    )
                }else{
                    await(result.value.delay)
                }
            }
            is PselResult.PselFailure -> return PselResult.PselFailure(result.pselError, result.message)
        }
        // Because the function is tailrec, repeated polls run as a loop and do not grow the stack.
        return checkStatus(token, accountId, request)
    }

    private fun checkErrors(errorCodes: List<String>, quote: CashOutQuote): PselResult<CashoutResult>{
        return when {
            // Suspension is checked first, so a list holding both codes gives a suspended result.
            errorCodes.contains(cashOutBetSuspended) -> {
                PselResult.PselSuccess(
                        CashoutResult.CashoutSuspended(transactionId = quote.transactionId)
                )
            }
            errorCodes.contains(cashOutValueChanged) -> {
                // A changed value with no quote falls back to a suspended result.
                PselResult.PselSuccess(quote.quote?.run {
                    CashoutResult.CashoutChanged(quote.transactionId, this.toFloat())
                }?: run{
                    CashoutResult.CashoutSuspended(quote.transactionId)
                })
            }
            else -> PselResult.PselFailure(PselError.UNKNOWN)
        }
    }

    override fun setTrackingInfo(id: Long, model: TrackingInfo) {
        trackingInfo[id] = model
    }

    override fun getCashOutTrackingInfo(id: Long): TrackingInfo? {
        return trackingInfo[id]
    }

    /**
     * Serializable holder for the tracking details stored per id.
     */
    @Serializable
    data class TrackingInfo(
            val category: String,
            val league: String,
            val sport: String,
            val marketType: String,
            val event: String
    )

    private companion object {
        /**
         * Both codes are matched by exact string in checkErrors.
         */
        const val cashOutValueChanged = "CO-ERR-04"
        const val cashOutBetSuspended = "CO-ERR-10"
    }
}
