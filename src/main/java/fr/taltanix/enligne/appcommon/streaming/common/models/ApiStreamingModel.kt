/*
 * Serializable stream payload whose authentication defaults to null when the data omits it.
 */
package fr.taltanix.enligne.appcommon.streaming.common.models

import kotlinx.serialization.Serializable

@Serializable
data class ApiStreamingModel(
    val url: String,
    val provider: String,
    val authentication: String? = null
)
