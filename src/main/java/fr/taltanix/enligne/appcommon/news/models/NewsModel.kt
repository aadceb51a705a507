/*
 * A serializable news item whose nullable JSON fields are exposed through non-null getters that
 * fall back to empty strings or an empty list. Related event and live objects are attached after
 * decoding as transient fields, so they are never serialized. Setting the live also replaces the
 * event. The image lookup prefers the single image field over the per-density URL set.
 */
package fr.taltanix.enligne.appcommon.news.models

import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.news.contracts.NewsContract
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * This class represent a news
 */
@Serializable
data class NewsModel(
    @SerialName("title") private val _title: String? = null,
    @SerialName("externalLink") private val _externalLink: String? = null,
    @SerialName("content") private val _content: String? = null,
    @SerialName("textOfButton") private val _textOfButton: String? = null,
    @SerialName("image") private val _image: String? = null,
    @SerialName("imageURLs") private val _imageURLs: ImageUrlsModel? = null,
    @SerialName("mediaChannels") private val _mediaChannels: List<String>? = null
){

    /**
     * Title.
     */
    val title: String get() = _title ?: ""
    /**
     * ExternalLink.
     */
    val externalLink: String get() = _externalLink ?: ""
    /**
     * Content.
     */
    val content: String get() = _content ?: ""
    /**
     * TextOfButton.
     */
    val textOfButton: String get() = _textOfButton ?: ""
    /**
     * Used to store the [EventModel] object that this news is related to.
     */
    @Transient var eventModel : EventModel? = null
    /**
     * Used to store the [LiveModel] object that this news is related to.
     */
    @Transient var liveModel : LiveModel? = null
        set(value) {
            field = value
            // Each assignment to liveModel overwrites eventModel, and a null live clears it, so
            // set liveModel before eventModel or the event is lost.
            eventModel = liveModel?.event
        }
    /**
     * image
     */
    fun getImage(density: NewsContract.Density): String {
        // A non-null _image wins for every density; otherwise the density picks one URL. For
        // example, HDPI with _imageURLs holding no hdpi entry yields "".
        return _image ?: when (density) {
            NewsContract.Density.MDPI -> {
                _imageURLs?.mdpi
            }
            NewsContract.Density.HDPI -> {
                _imageURLs?.hdpi
            }
            NewsContract.Density.XHDPI -> {
                _imageURLs?.xhdpi
            }
            NewsContract.Density.XXHDPI -> {
                _imageURLs?.xxhdpi
            }
            NewsContract.Density.XXXHDPI -> {
                _imageURLs?.xxxhdpi
            }
            NewsContract.Density.RETINA2X -> {
                _imageURLs?.retina2x
            }
            NewsContract.Density.RETINA3X -> {
                // A missing _imageURLs object or a missing entry for the chosen density both fall
                // through to the trailing elvis, returning "".
                _imageURLs?.retina3x
            }
        } ?: ""
    }
    /**
     * MediaChannels
     */
    val mediaChannels: List<String> get() = _mediaChannels ?: emptyList()
}
