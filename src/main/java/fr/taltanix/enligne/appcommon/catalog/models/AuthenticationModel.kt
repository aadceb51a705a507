package fr.taltanix.enligne.appcommon.catalog.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Backing fields are private vars mapped by SerialName so JSON keys stay unprefixed, while callers
 * get read-only getters.
 */
@Serializable
data class AuthenticationModel(
    /** Interval between two user rights requests. */
    @SerialName("getUserInterval")
    private var _getUserInterval: Int? = null,
    /** Interval for the purse amount refresh. */
    @SerialName("refreshPurseInterval")
    private var _refreshPurseInterval: Int? = null,
    /** Interval between keep-alive calls. */
    @SerialName("keepAliveInterval")
    private var _keepAliveInterval: Int? = null
) {
    /**
     * Null when the catalog omits the key; callers choose the fallback.
     */
    val getUserInterval: Int?
        get() = _getUserInterval

    val refreshPurseInterval: Int?
        get() = _refreshPurseInterval

    val keepAliveInterval: Int?
        get() = _keepAliveInterval
}
