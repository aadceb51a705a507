/*
 * Immutable serializable record of one transaction: status text, timestamps kept as raw strings,
 * float amounts, and lists of sub-bets, outcomes and rewards.
 */
package fr.taltanix.enligne.appcommon.historic.settledBets.models

import fr.taltanix.enligne.appcommon.historic.transaction.models.OutcomeEntity
import fr.taltanix.enligne.appcommon.historic.transaction.models.RewardEntity
import fr.taltanix.enligne.appcommon.historic.transaction.models.SubBetEntity
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding requires every field to be present.
 */
@Serializable
data class SettledTransaction(
    val id: Long,
    val subTypeDescription: String,
    val createdDateTime: String,
    val statusDateTime: String,
    val status: String,
    val sportsbookReference: String,
    val externalFreeBet: Boolean,
    val totalStake: Float,
    val returnsAndRewards: Float,
    val totalPrice: Float,
    val subBets: List<SubBetEntity>,
    val outcomes: List<OutcomeEntity>,
    val rewards: List<RewardEntity>
)
