/*
 * Decodes a JSON string into an ApiStreamingModel for any StreamingContract.Repository, using
 * kotlinx.serialization's stable configuration.
 */
package fr.taltanix.enligne.appcommon.streaming.common.models.extensions

import fr.taltanix.enligne.appcommon.streaming.common.contracts.StreamingContract
import fr.taltanix.enligne.appcommon.streaming.common.models.ApiStreamingModel

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

internal fun StreamingContract.Repository.parseData(data: String): ApiStreamingModel {
    // A new Json instance is built on each call, and malformed input throws rather than returning
    // a model.
    return Json(JsonConfiguration.Stable).parse(ApiStreamingModel.serializer(), data)
}
