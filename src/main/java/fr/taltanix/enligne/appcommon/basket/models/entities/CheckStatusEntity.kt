/*
 * Kotlinx-serializable value carrying two Double totals and lists of transactions, promotion
 * offers and potential rewards.
 */
package fr.taltanix.enligne.appcommon.basket.models.entities

import fr.taltanix.enligne.appcommon.basket.models.Promotion
import kotlinx.serialization.Serializable

/**
 * Only promotionOffers defaults to null, so it alone may be missing when decoding.
 */
@Suppress("ConstructorParameterNaming")
@Serializable
data class CheckStatusEntity(
    val potentialReturns: Double,
    val totalBetSlipStake: Double,
    val transactions: List<TransactionEntity>,
    val promotionOffers: List<Promotion>? = null,
    val potentialRewards: List<PotentialRewardEntity>
)
