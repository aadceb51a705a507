/*
 * Deserializes a path's category, league and sport labels from the capitalized JSON keys Category,
 * League and Sport.
 */
package fr.taltanix.enligne.appcommon.event.common.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PathModel(
    @SerialName("Category") private val _category: String? = null,
    @SerialName("League") private val _league: String? = null,
    @SerialName("Sport") private val _sport: String? = null
) {
    /**
     * Each getter returns an empty string when its key was missing or null, so callers never see
     * null.
     */
    val category get() = _category ?: String()
    val league get() = _league ?: String()
    val sport get() = _sport ?: String()
}
