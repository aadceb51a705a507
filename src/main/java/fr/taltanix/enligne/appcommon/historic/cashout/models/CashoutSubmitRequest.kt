/*
 * Carries a transaction id and a Float quote as an immutable value that kotlinx.serialization can
 * encode and decode.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.models

import kotlinx.serialization.Serializable

@Serializable
data class CashoutSubmitRequest(val transactionId: Long, val quote: Float)
