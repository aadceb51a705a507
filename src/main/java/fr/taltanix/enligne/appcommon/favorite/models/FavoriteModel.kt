/*
 * Holds a favorite parsed from JSON, keeping nullable raw fields privately and exposing non-null
 * views that fall back to -1. The string constructor parses the JSON into a temporary model and
 * copies its fields in through update.
 */
package fr.taltanix.enligne.appcommon.favorite.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

@Serializable
data class FavoriteModel(
    @SerialName("id") private var _id: Long? = null,
    @SerialName("eventPathId") private var _eptId: Long? = null,
    @SerialName("code") private var _code: String? = null
) {

    /**
     * Returns -1 when the id is absent.
     */
    val id: Long
        get() = _id ?: -1

    // When a code is present, the event path id follows its first character
    val eptId: Long
        get() = if (_code != null)  _code!!.substring(1).toLong() else _eptId ?: -1


    constructor(json: String) : this() {
        // Parses with strictMode turned off, for a more lenient read of the JSON.
        update(Json(JsonConfiguration.Stable.copy(strictMode = false)).parse(serializer(), json))
    }

    /**
     * Copies all three raw fields as they are, so nulls in the source overwrite existing values.
     */
    fun update(favoriteModel: FavoriteModel) {
        this._id = favoriteModel._id
        this._eptId = favoriteModel._eptId
        this._code = favoriteModel._code
    }
}
