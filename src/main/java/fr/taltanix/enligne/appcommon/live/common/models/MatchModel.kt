/*
 * Deserializes a match record whose three string fields may be missing or null, and exposes each
 * through a getter that returns an empty string instead of null.
 */
package fr.taltanix.enligne.appcommon.live.common.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MatchModel(
    @SerialName("win") private val _win: String? = null,
    @SerialName("a") private val _a: String? = null,
    @SerialName("b") private val _b: String? = null

) {

    val win: String
        get() = _win ?: ""

    val a: String
        get() = _a ?: ""

    val b: String
        get() = _b ?: ""
}
