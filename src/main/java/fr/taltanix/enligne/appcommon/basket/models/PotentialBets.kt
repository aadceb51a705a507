/*
 * Holds a kotlinx-serializable record of bet selections, stakes, flags and potential returns.
 */
package fr.taltanix.enligne.appcommon.basket.models

import kotlinx.serialization.Serializable

/**
 * Only totalPotentialReturnsAndRewards has a default (null), so decoded input may omit it, while
 * every other property is required.
 */
@Serializable
data class PotentialBets(
    val betSelections: List<BetSelection>,
    val typeId: Int,
    val unitStake: Double,
    val eachWay: Boolean,
    val potentialReturns: Double,
    val totalPotentialReturnsAndRewards: Double?=null,
    val totalStake: Double,
    val stakeDefinitionType: String,
    val freeBet: Boolean
)
