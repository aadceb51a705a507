/*
 * Holds one outcome of a historic transaction as immutable data, with its price kept both as a
 * number and as preformatted text, plus event context and result.
 */
package fr.taltanix.enligne.appcommon.historic.transaction.models

import kotlinx.serialization.Serializable

/**
 * The kotlinx serialization plugin generates this class's serializer, so the PathEntity elements
 * of eventPaths need a serializer of their own.
 */
@Serializable
data class OutcomeEntity(
    val id: Long,
    val bookId: Long,
    val eventId: Long,
    val price: Float,
    val description: String,
    val sportCode: String,
    val eventPaths: List<PathEntity>,
    val eventStartDateTime: String,
    val eventDescription: String,
    val marketDescription: String,
    val periodDescription: String,
    val priceFormatted: String,
    val result: String
)
