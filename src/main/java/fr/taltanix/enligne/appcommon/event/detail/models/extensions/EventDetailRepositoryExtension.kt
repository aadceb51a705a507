/*
 * Parses a JSON string into one event model by reading it as a JSON object and passing it to the
 * shared parseEvents helper.
 */
package fr.taltanix.enligne.appcommon.event.detail.models.extensions

import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.common.models.extensions.parseEvents
import fr.taltanix.enligne.appcommon.event.detail.contracts.EventDetailContract

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonObject

/**
 * [EventDetailContract.Repository] extension for parse function using polymorphe type.
 */
@Suppress("IMPLICIT_CAST_TO_ANY")
fun EventDetailContract.Repository.parseEvent(json: String): EventModel? {
    // A top-level array or primitive gives null here instead of a cast failure.
    val event = Json(JsonConfiguration.Stable).parseJson(json) as? JsonObject
    // Keeps only the first parsed item; yields null when none is parsed or that item is not an
    // EventModel.
    return event?.let { parseEvents(it).getOrNull(0) as? EventModel }
}
