/*
 * Holds a version-check record decoded by kotlinx.serialization, where every JSON key is optional
 * and defaults to null; public getters read the private raw fields and supply defaults for
 * playable and mode.
 */
package fr.taltanix.enligne.appcommon.checkversion.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VersionModel(
    @SerialName("version") private val _version: String? = null,
    @SerialName("os") private val _os: String? = null,
    @SerialName("os_playable") private val _os_playable: String? = null,
    @SerialName("playable") private val _playable: Boolean? = null,
    @SerialName("message") private val _message: String? = null,
    @SerialName("mode") private val _mode: String? = null,
    @SerialName("url") private val _url: String? = null
) {

    // Computed accessors over the raw serialized fields, so they are not serialized themselves
    val version: String?
        get() = _version
    val os: String?
        get() = _os
    val osPlayable: String?
        get() = _os_playable
    /**
     * A missing or null playable key reads as false.
     */
    val playable: Boolean
        get() = _playable ?: false
    val message: String?
        get() = _message
    /**
     * Mode text is resolved by CheckversionMode.get; if the key is absent or that lookup yields
     * null, INFOS is used.
     */
    val mode: CheckversionMode
        get() = _mode?.let { CheckversionMode.get(it) } ?: CheckversionMode.INFOS
    val url: String?
        get() = _url
}
