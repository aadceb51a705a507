/*
 * Payout and percent factor values; serialized input must supply both.
 */
package fr.taltanix.enligne.appcommon.basket.models

import kotlinx.serialization.Serializable

@Serializable
data class PromotionReward(
    var payoutValue : Double,
    var percentValueFactor : Double
)
