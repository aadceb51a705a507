/*
 * Holds a georestriction response whose JSON fields may be absent, and exposes non-null values
 * with fallbacks.
 */
package fr.taltanix.enligne.appcommon.georestriction.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GeorestrictionModel(
    @SerialName("access") private val _access: Boolean? = null,
    @SerialName("message") private val _message: String? = null
) {
    /**
     * A missing or null access field counts as allowed, so an absent field never blocks access.
     */
    val access: Boolean
        get() = _access ?: true

    val message: String
        get() = _message ?: ""

}
