/*
 * Serializable guest response that carries only a single token string.
 */
package fr.taltanix.enligne.appcommon.token.models

import kotlinx.serialization.Serializable

@Serializable
data class GuestTokenModel(val hsToken: String)
