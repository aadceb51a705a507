/*
 * Holds an error code and message as strings, serializable with kotlinx.serialization.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.models

import kotlinx.serialization.Serializable

@Serializable
data class CashoutOutQuoteError(
    val code: String,
    val message: String
)
