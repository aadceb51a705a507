/*
 * Pairs a status string with a list of outcome ids as an immutable value that
 * kotlinx.serialization can encode and decode.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.models

import kotlinx.serialization.Serializable

@Serializable
data class SubBetEntityRequest(val status: String, val outcomeIds: List<Long>)
