/*
 * Holds one advert's fields as decoded from JSON. Each field is kept in a private nullable
 * property and read through a non-null accessor that falls back to an empty string or an empty
 * list. The string constructor parses a JSON object into a temporary instance, then copies its
 * fields in through update.
 */
package fr.taltanix.enligne.appcommon.advert.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

@Serializable
data class AdvertModel(
        @SerialName("attachment")
        private var _attachment: String? = null,
        @SerialName("url")
        private var _url: String? = null,
        @SerialName("name")
        private var _name: String? = null,
        @SerialName("loggedInState")
        private var _loggedInState: String? = null,
        @SerialName("tags")
        private var _tags: List<String>? = null
) {

    constructor(json: String):this() {
        // Non-strict parsing so unknown keys in the payload are ignored
        update(Json(JsonConfiguration.Stable.copy(strictMode = false)).parse(serializer(), json))
    }

    /**
     * Replaces all five fields, nulls included, so a key missing from the source clears the value
     * held here.
     */
    fun update(advertModel: AdvertModel) {
        _attachment     = advertModel._attachment
        _url            = advertModel._url
        _name           = advertModel._name
        _loggedInState  = advertModel._loggedInState
        _tags           = advertModel._tags
    }

    /**
     * Leaves name, loggedInState and tags unchanged.
     */
    fun setAttachmentAndURL(attachment: String, url: String) {
        _attachment     = attachment
        _url            = url
    }

    val attachment : String get() {
        return _attachment ?: ""
    }

    val url : String get() {
        return _url ?: ""
    }

    val name: String get() {
        return _name ?: ""
    }

    fun getLoggedInState(): String {
        return _loggedInState ?: ""
    }

    fun getTags(): List<String> {
        return _tags ?: listOf()
    }
}
