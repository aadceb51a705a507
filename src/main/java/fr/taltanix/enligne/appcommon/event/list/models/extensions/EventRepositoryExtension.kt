/*
 * Parses a JSON string into a list of event models through the shared parseEvents helper, using
 * the stable JSON configuration.
 */
package fr.taltanix.enligne.appcommon.event.list.models.extensions

import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.common.models.extensions.parseEvents
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonObject

/**
 * [EventContract.Repository.parseEvents] extension for parse function using polymorphe type.
 */
@Suppress("UNCHECKED_CAST")
fun EventContract.Repository.parseEvents(json: String): List<EventModel> {
    // A top-level value that is not an object gives null instead of a cast failure.
    val event = Json(JsonConfiguration.Stable).parseJson(json) as? JsonObject
    // The helper's result is cast unchecked to List<EventModel>, and a null object gives an empty
    // list rather than null.
    return event?.let { parseEvents(it) as List<EventModel> }.orEmpty()
}
