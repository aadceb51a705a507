/*
 * Serializable value pairing a transaction id with a reward level and an amount, both stored as
 * doubles.
 */
package fr.taltanix.enligne.appcommon.basket.models.entities

import kotlinx.serialization.Serializable

@Serializable
data class PotentialRewardEntity(
    val transactionId: Long,
    val rewardLevel: Double,
    val amount: Double
)
