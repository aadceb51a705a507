/*
 * Declares the contract for confirming a cash-out. The presenter handles close, confirm and cancel
 * taps, and the view shows the quote values, a loader, success or error. The interactor confirms a
 * transaction at a given quote and reports tracking. The data source submits a request and checks
 * its status, authenticated by token and account id.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashOutConfirmationResponse
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutSubmitRequest
import fr.taltanix.enligne.appcommon.historic.cashout.presenters.CashoutNewQuoteModel
import fr.taltanix.enligne.appcommon.historic.cashout.presenters.CashoutTransactionModel

interface CashoutConfirmationContract {
    interface Presenter : BaseContract.Presenter<View> {
        fun tapOnClose()
        fun tapOnConfirm()
        fun tapOnCancel()
    }

    interface View {
        fun setValue(betType: String, price: String, stake: String, returns: String, cashoutQuote: String)
        /**
         * A shorter overload that takes only the initial and cash-out quotes, instead of the
         * five-field form above.
         */
        fun setValue(initalQuote: String, cashoutQuote: String)
        fun showSuccess()
        fun showLoader()
        fun showError()
        fun close()
    }

    interface Interactor {
        /**
         * This suspends. Its result carries a CashoutNewQuoteModel rather than a plain success
         * flag.
         */
        suspend fun confirmCashout(transactionId: Long, quote: Float, initialData: CashoutTransactionModel): PselResult<CashoutNewQuoteModel>
        fun trackConfirmation(transactionId: Long, data: CashoutTransactionModel)
    }

    interface DataSource {
        suspend fun submit(token: String, accountId: Long, request: CashoutSubmitRequest): PselResult<CashOutConfirmationResponse>

        /**
         * This takes the same request type as submit and returns the same response type.
         */
        suspend fun checkStatus(token: String, accountId: Long, request: CashoutSubmitRequest): PselResult<CashOutConfirmationResponse>
    }
}
