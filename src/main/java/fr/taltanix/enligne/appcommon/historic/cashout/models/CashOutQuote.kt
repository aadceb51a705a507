/*
 * A serializable per-transaction cash-out quote, with a nullable quote value and a list of errors.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.models

import kotlinx.serialization.Serializable

@Serializable
data class CashOutQuote(
    val transactionId: Long,
    val quote: Float?,
    val errors: List<CashoutOutQuoteError>
)
