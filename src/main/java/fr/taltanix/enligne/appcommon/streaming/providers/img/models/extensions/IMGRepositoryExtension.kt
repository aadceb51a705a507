/*
 * Turns a JSON reply into a StreamingModel. A hlsUrl string gives the stream URL and SUCCESS_CODE;
 * otherwise the model takes the reply's statusCode and statusText.
 */
package fr.taltanix.enligne.appcommon.streaming.providers.img.models.extensions

import fr.taltanix.enligne.appcommon.streaming.common.models.StreamingModel
import fr.taltanix.enligne.appcommon.streaming.providers.img.contracts.IMGContract

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.content

/**
 * A hlsUrl key takes precedence over any status fields; the result then has status 0 and no
 * statusText.
 */
internal fun IMGContract.Repository.parseData(jsonString: String): StreamingModel {
    val model = StreamingModel()
    val parser = Json(JsonConfiguration.Stable)
    // parseJson throws on text that is not JSON, and jsonObject throws when the root is not an
    // object, so both errors reach the caller.
    val jsonRoot = parser.parseJson(jsonString)
    jsonRoot.jsonObject["hlsUrl"]?.content?.let {
        model.url = it
        model.status = StreamingModel.SUCCESS_CODE
        return model
    }
    // A missing statusCode yields -3; a non-numeric one makes toInt throw.
    model.status = jsonRoot.jsonObject["statusCode"]?.content?.toInt() ?: StreamingModel.ERROR_CODE
    // statusText stays null when the key is absent.
    model.statusText = jsonRoot.jsonObject["statusText"]?.content
    return model
}
