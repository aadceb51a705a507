/*
 * Holds a multiplier, reward bonus id and selection count in mutable fields, serializable via
 * kotlinx.serialization.
 */
package fr.taltanix.enligne.appcommon.basket.models

import kotlinx.serialization.Serializable

@Serializable
data class CombinationBoost(
        var multiplier: Double,
        var promoRewardBonusId: Long,
        var selectionCount: Int
)
