/*
 * Serializable holder for two Accengage strings, each defaulting to empty when absent.
 */
package fr.taltanix.enligne.appcommon.catalog.models

import kotlinx.serialization.Serializable

@Serializable
data class AccengageModel(
    val accengagePartnerId: String = "",
    val accengagePrivateKey: String = ""
)
