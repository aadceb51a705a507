/*
 * Result of a cashout confirm, where a non-null newQuote signals a changed quote.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.presenters

data class CashoutNewQuoteModel(
    val transactionId: Long,
    val initialQuote: Float,
    val newQuote: Float? = null
)
