/*
 * Serializable major, minor and patch version numbers; each defaults to zero when omitted.
 */
package fr.taltanix.enligne.appcommon.platform.models

import kotlinx.serialization.Serializable

@Serializable
data class AppVersionModel(
    val major: Int = 0,
    val minor: Int = 0,
    val patch: Int = 0
)
