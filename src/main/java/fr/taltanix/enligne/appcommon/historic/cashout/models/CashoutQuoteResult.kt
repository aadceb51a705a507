/*
 * Quote result per transaction id: a success holding the quoted amount, or an error holding
 * nothing more.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.models

sealed class CashoutQuoteResult(val transactionId: Long) {
    class CashoutSuccess(transactionId: Long, val quote: Float) :
        CashoutQuoteResult(transactionId)

    class CashoutError(transactionId: Long) :
        CashoutQuoteResult(transactionId)
}
