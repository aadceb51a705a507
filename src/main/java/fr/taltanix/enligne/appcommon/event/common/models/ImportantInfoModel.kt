/*
 * Deserializes a description and an image; a missing or null JSON field is stored as null, and
 * each getter returns an empty string instead.
 */
package fr.taltanix.enligne.appcommon.event.common.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImportantInfoModel(
    @SerialName("description") private val _description: String? = null,
    @SerialName("image") private val _image: String? = null
) {
    val description get() = _description ?: String()
    val image get() = _image ?: String()
}
