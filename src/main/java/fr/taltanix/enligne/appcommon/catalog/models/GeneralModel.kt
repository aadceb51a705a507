/*
 * Holds a general configuration block decoded with kotlinx.serialization, where every JSON key is
 * optional and decodes to null when absent. Read-only properties expose the private fields, and
 * only minOsVersion replaces a missing value with a default.
 */
package fr.taltanix.enligne.appcommon.catalog.models

import fr.taltanix.enligne.appcommon.platform.models.AppVersionModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every parameter defaults to null, so an object lacking any key still decodes; SerialName keeps
 * each JSON key equal to the public property name.
 */
@Serializable
data class GeneralModel(
    @SerialName("name")
    private val _name: String? = null,
    @SerialName("version")
    private val _version: String? = null,
    @SerialName("mediaUrl")
    private val _mediaUrl: String? = null,
    @SerialName("teamSeparator")
    private val _teamSeparator: String? = null,
    @SerialName("timeoutGeoRestriction")
    private val _timeoutGeoRestriction: Int? = null,
    @SerialName("customTimeout")
    private val _customTimeout: Int? = null,
    @SerialName("calendarDisplayNextDays")
    private val _calendarDisplayNextDays: Int? = null,
    @SerialName("calendarDisplayPrevDays")
    private val _calendarDisplayPrevDays: Int? = null,
    @SerialName("liveRefresh")
    private val _liveRefresh: Int? = null,
    @SerialName("numberOfEventsPerPage")
    private val _numberOfEventsPerPage: Int? = null,
    @SerialName("fullRefreshLiveInterval")
    private val _fullRefreshLiveInterval: Int? = null,
    @SerialName("backgroundTimeToReload")
    private val _backgroundTimeToReload: Int? = null,
    @SerialName("minOsVersion")
    private val _minOsVersion: AppVersionModel? = null
) {
    /**
     * These getters add no logic, so null here means the key was missing or explicitly null.
     */
    val name: String? get() = _name
    val version: String? get() = _version
    val mediaUrl: String? get() = _mediaUrl
    val teamSeparator: String? get() = _teamSeparator
    val timeoutGeoRestriction: Int? get() = _timeoutGeoRestriction
    val customTimeout: Int? get() = _customTimeout
    val calendarDisplayNextDays: Int? get() = _calendarDisplayNextDays
    val calendarDisplayPrevDays: Int? get() = _calendarDisplayPrevDays
    val liveRefresh: Int? get() = _liveRefresh
    val numberOfEventsPerPage: Int? get() = _numberOfEventsPerPage
    val fullRefreshLiveInterval: Int? get() = _fullRefreshLiveInterval
    val backgroundTimeToReload: Int? get() = _backgroundTimeToReload
    /**
     * Falls back to AppVersionModel(0, 0, 0) when absent, building a new instance on each read.
     */
    val minOsVersion: AppVersionModel get() = _minOsVersion ?: AppVersionModel(0, 0, 0)
}
