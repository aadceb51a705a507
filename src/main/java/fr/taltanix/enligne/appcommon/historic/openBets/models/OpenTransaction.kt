/*
 * Holds one open bet for kotlinx.serialization, with identifiers, status, timestamps kept as
 * unparsed strings, Float stake and return amounts, and nested lists of outcomes, sub-bets and
 * potential rewards.
 */
package fr.taltanix.enligne.appcommon.historic.openBets.models

import fr.taltanix.enligne.appcommon.historic.transaction.models.OutcomeEntity
import fr.taltanix.enligne.appcommon.historic.transaction.models.RewardEntity
import fr.taltanix.enligne.appcommon.historic.transaction.models.SubBetEntity
import kotlinx.serialization.Serializable

/**
 * No property is nullable or has a default, so decoding fails when any field is missing.
 */
@Serializable
data class OpenTransaction(
    val id: Long,
    val subTypeId: Int,
    val subTypeDescription: String,
    val createdDateTime: String,
    val statusDateTime: String,
    val status: String,
    val sportsbookReference: String,
    val externalFreeBet: Boolean,
    val unitStake: Float,
    val totalStake: Float,
    val potentialReturnsAndRewards: Float,
    val totalPrice: Float,
    val outcomes: List<OutcomeEntity>,
    val subBets: List<SubBetEntity>,
    val potentialRewards: List<RewardEntity>
)
