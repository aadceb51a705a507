/*
 * Decodes global feature settings with kotlinx.serialization: each JSON key fills a nullable
 * private field, and a public getter turns an absent or null flag into false.
 */
package fr.taltanix.enligne.appcommon.catalog.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every parameter defaults to null, so a JSON object that lacks any of these keys still decodes.
 */
@Serializable
data class GlobalModel(
    @SerialName("isGeorestrictionEnabled") private val _isGeorestrictionEnabled: Boolean? = null,
    @SerialName("isLegacyGameHistoryEnabled") private val _isLegacyGameHistoryEnabled: Boolean? = null,

    @SerialName("isCashoutEnabled") private val _isCashoutEnabled: Boolean? = null,

    @SerialName("gameHistoryDefaultTab") private val _gameHistoryDefaultTab: String? = null,

    @SerialName("isRatingPopupEnabled") private val _isRatingPopupEnabled: Boolean? = null,

    @SerialName("isPriceChangeModeEnabled") private val _isPriceChangeModeEnabled: Boolean? = null
) {
    /**
     * For example, both {} and {"isGeorestrictionEnabled": null} read as false here.
     */
    val isGeorestrictionEnabled: Boolean
        get() = _isGeorestrictionEnabled ?: false

    val isLegacyGameHistoryEnabled: Boolean
        get() = _isLegacyGameHistoryEnabled ?: false

    val isCashoutEnabled: Boolean
        get() = _isCashoutEnabled ?: false

    /**
     * Unlike the flags, the tab has no fallback, so null reaches callers when the key is absent.
     */
    val gameHistoryDefaultTab: String?
        get() = _gameHistoryDefaultTab

    val isRatingPopupEnabled: Boolean
        get() = _isRatingPopupEnabled ?: false

    val isPriceChangeModeEnabled: Boolean
        get() = _isPriceChangeModeEnabled ?: false
}
