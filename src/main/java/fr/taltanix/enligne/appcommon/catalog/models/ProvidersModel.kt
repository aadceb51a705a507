/*
 * Serializable provider settings; a missing betradar entry decodes to a default BetradarModel.
 */
package fr.taltanix.enligne.appcommon.catalog.models

import kotlinx.serialization.Serializable

@Serializable
data class ProvidersModel(
    val betradar: BetradarModel = BetradarModel()
)
