/*
 * Serializable value holding a status string, outcome ids and a float total price.
 */
package fr.taltanix.enligne.appcommon.historic.transaction.models

import kotlinx.serialization.Serializable

@Serializable
public data class SubBetEntity(
    val status: String,
    val outcomeIds: List<Long>,
    val totalPrice: Float
)
