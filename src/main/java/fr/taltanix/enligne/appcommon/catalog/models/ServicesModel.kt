/*
 * Holds a set of string values decoded with kotlinx.serialization, each read from the JSON key
 * named in its @SerialName. The backing fields are private vars, and the public properties only
 * read them, so code outside the class cannot reassign a value after decoding.
 */
package fr.taltanix.enligne.appcommon.catalog.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every constructor parameter defaults to null, so input that lacks any of these keys still
 * decodes and leaves that field null.
 */
@Serializable
data class ServicesModel(
    @SerialName("checkversion") private var _checkversion: String? = null,
    @SerialName("georestriction") private var _georestriction: String? = null,
    @SerialName("token") private var _token: String? = null,
    @SerialName("best") private var _best: String? = null,
    @SerialName("liveInitial") private var _liveInitial: String? = null,
    @SerialName("liveDelta") private var _liveDelta: String? = null,

    @SerialName("ept") private var _ept: String? = null,
    @SerialName("ff") private var _ff: String? = null,
    @SerialName("next") private var _next: String? = null,
    @SerialName("favourites") private var _favourites: String? = null,
    @SerialName("adverts") private var _adverts: String? = null,
    @SerialName("boosted") private var _boosted: String? = null,
    @SerialName("streaming") private var _streaming: String? = null,
    @SerialName("leagues") private var _leagues: String? = null,
    @SerialName("lvsApi") private var _lvsApi: String? = null
) {
    /**
     * These getters return the backing value unchanged, so a missing key reaches callers as null.
     */
    val checkversion: String? get() = _checkversion
    val georestriction: String? get() = _georestriction
    val token: String? get() = _token
    val best: String? get() = _best
    val liveInitial: String? get() = _liveInitial
    val liveDelta: String? get() = _liveDelta
    val ept: String? get() = _ept
    val ff: String? get() = _ff
    val next: String? get() = _next
    val favourites: String? get() = _favourites
    val adverts: String? get() = _adverts
    val boosted: String? get() = _boosted
    val streaming: String? get() = _streaming
    val leagues: String? get() = _leagues
    /**
     * lvsApi is the only non-null property: a missing or null "lvsApi" reads as "", so decoding {}
     * yields lvsApi == "".
     */
    val lvsApi: String get() = _lvsApi ?: ""
}
