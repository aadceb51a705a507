/*
 * Parses a live-detail JSON payload into a pair: the "toBasket" string and the first parsed event
 * if it is a LiveModel. Any miss falls back to an empty string or null.
 */
package fr.taltanix.enligne.appcommon.live.detail.models.extensions

import fr.taltanix.enligne.appcommon.event.common.contracts.CommonEventContract
import fr.taltanix.enligne.appcommon.event.common.models.extensions.parseEvents
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailContract
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The receiver is cast to CommonEventContract.Repository, so every implementation must also
 * implement that interface or the cast throws. A non-object root yields Pair("", null).
 */
fun LiveDetailContract.Repository.parseLive(json: String): Pair<String, LiveModel?> = Json(JsonConfiguration.Stable).parseJson(json).let { element ->
    (element as? JsonObject)?.let { jsonObject ->
        Pair(
            ((jsonObject.content["toBasket"] as? JsonPrimitive)?.contentOrNull).orEmpty(),
            (this as CommonEventContract.Repository).parseEvents(jsonObject).getOrNull(0) as? LiveModel
        )
    } ?: Pair("", null)
}
