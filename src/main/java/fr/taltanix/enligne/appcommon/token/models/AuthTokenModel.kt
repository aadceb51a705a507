/*
 * Serializable authentication response: token, account id and external session id.
 */
package fr.taltanix.enligne.appcommon.token.models

import kotlinx.serialization.Serializable

@Serializable
data class AuthTokenModel(
    val hsToken: String,
    val accountId: Long,
    val externalSessionId: String
)
