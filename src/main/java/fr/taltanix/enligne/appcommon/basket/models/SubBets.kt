/*
 * Immutable, kotlinx-serializable record grouping outcome ids with their combined price, potential
 * returns and a flag for a reduced combination price.
 */
package fr.taltanix.enligne.appcommon.basket.models

import kotlinx.serialization.Serializable

@Serializable
data class SubBets(
    val outcomeIds: List<Long>,
    val totalPrice: Double,
    val totalPriceFormatted: String,
    val potentialReturns: Double,
    val combinationPriceReduced: Boolean
)
