/*
 * Serializable wrapper holding the list of settled transactions returned by the service.
 */
package fr.taltanix.enligne.appcommon.historic.settledBets.models

import kotlinx.serialization.Serializable

@Serializable
data class SettledTransactionResponse(
        val transactions: List<SettledTransaction>
)
