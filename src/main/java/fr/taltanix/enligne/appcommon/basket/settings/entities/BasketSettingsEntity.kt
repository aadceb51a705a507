/*
 * Serializable holder for a stored price-change mode, null by default.
 */
package fr.taltanix.enligne.appcommon.basket.settings.entities

import kotlinx.serialization.Serializable

@Serializable
data class BasketSettingsEntity(val priceChangeMode: String? = null)
