/*
 * Serializable holder of one non-null description string with no default, so decoded input must
 * include it.
 */
package fr.taltanix.enligne.appcommon.basket.models.entities

import kotlinx.serialization.Serializable

@Serializable
data class SubBetsEntity(
    val subTypeDescription: String
)
