/*
 * Deserializes a period score from the fields period, a and b, all optional; each public getter
 * returns an empty string when its field is absent.
 */
package fr.taltanix.enligne.appcommon.live.common.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ScoreModel(
    @SerialName("period") private val _period: String? = null,
    @SerialName("a") private val _a: String? = null,
    @SerialName("b") private val _b: String? = null
) {

    val period: String
        get() = _period ?: ""

    val a: String
        get() = _a ?: ""

    val b: String
        get() = _b ?: ""
}
