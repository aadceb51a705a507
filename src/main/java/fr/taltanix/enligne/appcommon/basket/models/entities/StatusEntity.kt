/*
 * Serializable wrapper around one status string; nothing here limits it to the Status constant
 * names.
 */
package fr.taltanix.enligne.appcommon.basket.models.entities

import kotlinx.serialization.Serializable

@Serializable
data class StatusEntity(
    val status: String
)
