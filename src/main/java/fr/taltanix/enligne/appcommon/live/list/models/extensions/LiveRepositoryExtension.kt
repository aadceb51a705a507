/*
 * Turns a live feed JSON body into the next basket token and the list of lives.
 */
package fr.taltanix.enligne.appcommon.live.list.models.extensions

import fr.taltanix.enligne.appcommon.event.common.models.extensions.parseEvents
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

fun LiveContract.Repository.parseLives(json: String): Pair<String, List<LiveModel>> {
    // An object root gives "toBasket" (empty if absent, null or non-primitive) with events cast to
    // lives; any other root gives an empty token and list.
    return Json(JsonConfiguration.Stable).parseJson(json).let { data ->
        when (data) {
            is JsonObject -> {
                (data.content["toBasket"] as? JsonPrimitive)?.contentOrNull.orEmpty() to parseEvents(data) as List<LiveModel>
            }
            else -> "" to listOf()
        }
    }
}
