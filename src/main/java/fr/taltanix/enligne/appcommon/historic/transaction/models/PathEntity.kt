/*
 * Serializable value pairing a tag with a description string, compared by value.
 */
package fr.taltanix.enligne.appcommon.historic.transaction.models

import kotlinx.serialization.Serializable

@Serializable
public data class PathEntity(
    val tag: String,
    val description: String
)
