/*
 * Holds one transaction as an immutable serializable value: its totals, status and timestamps,
 * plus its sub-bets, outcomes, an optional reward and an optional cashout quote request.
 */
package fr.taltanix.enligne.appcommon.historic.transaction.models

import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutQuoteRequest
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import kotlinx.serialization.Serializable

/**
 * Because cashoutRequest defaults to null, input without that field still decodes, while reward
 * has no default and, under default settings, must be present even when null.
 */
@Serializable
data class TransactionEntity(
    val id: Long,
    val type: TransactionContract.TransactionType,
    val typeDescription: String,
    val createdDateTime: String,
    val statusDateTime: String,
    val status: TransactionContract.TransactionStatus,
    val sportsbookReference: String,
    val isFreeBet: Boolean,
    val totalStake: Float,
    val returns: Float,
    val totalPrice: Float,
    val subBets: List<SubBetEntity>,
    val outcomes: List<OutcomeEntity>,
    val reward: RewardEntity?,
    val cashoutRequest: CashoutQuoteRequest? = null
)
