/*
 * Mutable serializable promotion record linking selected outcome ids, rewards and a campaign
 * promotion.
 */
package fr.taltanix.enligne.appcommon.basket.models

import kotlinx.serialization.Serializable

/**
 * Input may omit nextBonusId and availables, which default to null.
 */
@Serializable
data class Promotion (
    var selectionOutcomeIds : MutableList<Long>,
    var rewards : MutableList<Reward>,
    var nextBonusId : Long? = null,
    var campaignPromotionId: Long,
    var availables : Map<String, PromotionReward>? = null,
    var type: String
)
