/*
 * Cashout result per transaction id as success, changed or suspended.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.models

sealed class CashoutResult(val transactionId: Long) {
    class CashoutSuccess(transactionId: Long) : CashoutResult(transactionId)
    /**
     * Only this case carries a value, the newQuote amount.
     */
    class CashoutChanged(transactionId: Long, val newQuote: Float) :
        CashoutResult(transactionId)

    class CashoutSuspended(transactionId: Long) : CashoutResult(transactionId)
}
