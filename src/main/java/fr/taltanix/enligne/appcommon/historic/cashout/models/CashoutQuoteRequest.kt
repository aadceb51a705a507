/*
 * Serializable cashout quote request for one transaction, carrying its stake, line, outcomes and
 * sub-bets.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.models

import kotlinx.serialization.Serializable

/**
 * Each instance is one entry in the batched request list.
 */
@Serializable
data class CashoutQuoteRequest(
    val transactionId: Long,
    val subTypeId: Int,
    val unitStake: Float,
    val lineId: Int,
    val outcomes: List<CashoutQuoteOutcomeRequets>,
    val subBets: List<SubBetEntityRequest>
)
