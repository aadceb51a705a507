/*
 * Turns a JSON response body into one flat list of events: it reads the top-level object's "items"
 * array and appends the events parsed from each element, keeping their order.
 */
package fr.taltanix.enligne.appcommon.best.models.extensions

import fr.taltanix.enligne.appcommon.best.contracts.BestContract
import fr.taltanix.enligne.appcommon.event.common.contracts.CommonEventContract
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.common.models.extensions.parseEvents

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonObject

/**
 * Utils for parsing json using the BestRepository
 */
fun BestContract.Repository.parseBests(json: String): List<EventModel> {
    // If the body is not a JSON object or has no "items" array, this is null and an empty list is
    // returned.
    val jsonObject = (Json(JsonConfiguration.Stable).parseJson(json) as? JsonObject)
        ?.getArrayOrNull("items")
    val bests: MutableList<EventModel> = mutableListOf()
    jsonObject?.let {
        it.forEach { o ->
            @Suppress("UNCHECKED_CAST")
            bests.addAll((this as CommonEventContract.Repository).parseEvents(o.jsonObject) as List<EventModel>)
        }
    }
    return bests
}
