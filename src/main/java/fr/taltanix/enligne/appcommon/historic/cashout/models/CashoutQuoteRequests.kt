/*
 * Batches per-transaction quote requests into one serializable body, with currencyId set to 1
 * unless given.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.models

import kotlinx.serialization.Serializable

@Serializable
data class CashoutQuoteRequests(
    val cashOutQuoteRequests: List<CashoutQuoteRequest>,
    val currencyId: Int = 1
)
