/*
 * Mutable kotlinx-serializable record; of its fields, only the formatted total price may be null.
 */
package fr.taltanix.enligne.appcommon.basket.models

import kotlinx.serialization.Serializable

@Serializable
data class System(
    var description: String,
    var maximumBetCount: Int,
    var totalPriceFormatted: String?,
    var group: String,
    var typeId: Int
)
