/*
 * Serializable holder for a campaign promotion id read from the JSON key campaignPromotionId, with
 * a non-null getter.
 */
package fr.taltanix.enligne.appcommon.event.common.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PromoModel(
    @SerialName("campaignPromotionId")
    private var _campaignPromotionId: Long? = null
) {

    // -1 when no campaign promotion id was provided
    val campaignPromotionId: Long
        get() = _campaignPromotionId ?: -1

}
