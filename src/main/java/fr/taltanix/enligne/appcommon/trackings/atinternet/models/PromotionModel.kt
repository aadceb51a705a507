/*
 * Promotion record needing only id; product and format default to null and isTouch to false.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet.models

data class PromotionModel(
    val id: Int,
    val product: String? = null,
    val format: String? = null,
    val isTouch: Boolean = false
)
