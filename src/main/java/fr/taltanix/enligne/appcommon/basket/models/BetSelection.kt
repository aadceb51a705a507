/*
 * Holds one basket selection's outcome, price, flags and format, serializable via
 * kotlinx.serialization.
 */
package fr.taltanix.enligne.appcommon.basket.models

import kotlinx.serialization.Serializable

@Serializable
data class BetSelection(
        val outcomeId: Long,

        val priceId: Long,

        val startingPrice: Boolean,

        val banker: Boolean,

        val priceFormat: String
)
