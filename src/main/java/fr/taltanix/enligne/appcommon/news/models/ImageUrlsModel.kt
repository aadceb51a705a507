/*
 * Holds image URLs for each screen density, read from JSON by kotlinx.serialization. Every key is
 * optional and defaults to null, and each public property returns an empty string in place of a
 * missing value, so callers never receive null.
 */
package fr.taltanix.enligne.appcommon.news.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The nullable fields are private, so the non-null getters below are the only way to read them.
 */
@Serializable
data class ImageUrlsModel(
    @SerialName("mdpi") private val _mdpi: String? = null,
    @SerialName("hdpi") private val _hdpi: String? = null,
    @SerialName("xhdpi") private val _xhdpi: String? = null,
    @SerialName("xxhdpi") private val _xxhdpi: String? = null,
    @SerialName("xxxhdpi") private val _xxxhdpi: String? = null,
    @SerialName("retina2x") private val _retina2x: String? = null,
    @SerialName("retina3x") private val _retina3x: String? = null
) {

    val mdpi: String
        get() = _mdpi.orEmpty()

    val hdpi: String
        get() = _hdpi.orEmpty()

    val xhdpi: String
        get() = _xhdpi.orEmpty()

    val xxhdpi: String
        get() = _xxhdpi.orEmpty()

    val xxxhdpi: String
        get() = _xxxhdpi.orEmpty()

    val retina2x: String
        get() = _retina2x.orEmpty()

    val retina3x: String
        get() = _retina3x.orEmpty()
}
