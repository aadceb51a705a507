/*
 * Serializable pair of a code string and its description.
 */
package fr.taltanix.enligne.appcommon.basket.models.entities

import kotlinx.serialization.Serializable

@Serializable
data class MessageEntity(
    val code: String,
    val description: String
)
