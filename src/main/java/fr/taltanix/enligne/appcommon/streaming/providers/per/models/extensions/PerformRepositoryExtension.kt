/*
 * Turns a JSON reply into a StreamingModel by walking launchInfo, then its streamLauncher array,
 * then that array's first object. That object's launcherURL becomes the URL, with SUCCESS_CODE as
 * the status.
 */
package fr.taltanix.enligne.appcommon.streaming.providers.per.models.extensions

import fr.taltanix.enligne.appcommon.streaming.common.models.StreamingModel
import fr.taltanix.enligne.appcommon.streaming.providers.per.contracts.PerformContract

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.content

/**
 * Only the first streamLauncher entry is read; any others are ignored.
 */
internal fun PerformContract.Repository.parseData(jsonString: String): StreamingModel {
    val model = StreamingModel()
    val parser = Json(JsonConfiguration.Stable)
    val jsonRoot = parser.parseJson(jsonString)
    // The OrNull getters return null instead of throwing when a key is missing or holds another
    // JSON type, so the safe calls below reach the fallback.
    val array = jsonRoot.jsonObject.getObjectOrNull("launchInfo")?.getArrayOrNull("streamLauncher")
    array?.getObjectOrNull(0)?.content?.get("launcherURL")?.content?.let {
        model.url = it
        model.status = StreamingModel.SUCCESS_CODE
        return model
    }
    // Any missing level (launchInfo, streamLauncher, first entry or launcherURL) gives status -2
    // with an empty statusText.
    model.status = -2
    model.statusText = ""
    return model
}
