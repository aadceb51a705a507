/*
 * Wraps the cashOutQuotes list that CashoutDataSource.manageResponse parses from the quote
 * response JSON.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.models

import kotlinx.serialization.Serializable

@Serializable
internal data class CashOutQuoteResponse(
    val cashOutQuotes: List<CashOutQuote>
)
