package fr.taltanix.enligne.appcommon.historic.openBets.models

import kotlinx.serialization.Serializable

/**
 * Serializable wrapper for the open transactions in a response.
 */
@Serializable
internal data class OpenTransactionResponse(
    val transactions: List<OpenTransaction>
)
