/*
 * Holds one outcome decoded from JSON, with every field private and nullable so that missing keys
 * read back as defaults through the getters (id -1, empty strings, position 0, false, no flags).
 * parse decodes leniently and then sets the id from its argument, overriding any id in the JSON.
 * update refreshes an instance in place from a newer one, while resetDir and addFlags adjust it
 * afterwards.
 */
package fr.taltanix.enligne.appcommon.outcome.common.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

@Serializable
data class OutcomeModel(
    @SerialName("id") private var _id: Long? = null,
    @SerialName("desc") private var _desc: String? = null,
    @SerialName("pos") private var _pos: Int? = null,
    @SerialName("price") private var _price: String? = null,
    @SerialName("preferred") private var _preferred: Boolean? = null,
    @SerialName("parent") private var _parent: String? = null,
    @SerialName("dir") private var _dir: String? = null,
    @SerialName("team") private var _team: String? = null,
    @SerialName("flags") private var _flags: MutableList<String>? = null
) {
    val id: Long
        get() = _id ?: -1
    val desc: String
        get() = _desc ?: ""
    val pos: Int
        get() = _pos ?: 0
    val price: String
        get() = _price ?: ""
    val preferred: Boolean
        get() = _preferred ?: false
    val parent: String
        get() = _parent ?: ""
    val dir: String
        get() = _dir ?: ""
    val team: String
        get() = _team ?: ""
    val flags: List<String>
        get() = _flags?.toList() ?: listOf()

    /**
     * Any one of these three flags hides the outcome; suspended is checked separately by
     * isSuspended.
     */
    val isHidden get() = flags.contains("hidden") || flags.contains("unpriced") || flags.contains("resulted")
    val isSuspended get() = flags.contains("suspended")

    fun addFlags(vararg flag: String) {
        // The list is created on first use, so flags can be added to a model whose JSON had none.
        if(_flags == null) _flags = mutableListOf()
        _flags?.addAll(flag)
    }

    fun resetDir() {
        _dir = null
    }

    fun update(outcomeModel: OutcomeModel) {
        this._desc = outcomeModel._desc
        this._pos = outcomeModel._pos
        this._price = outcomeModel._price
        this._preferred = outcomeModel._preferred
        this._parent = outcomeModel._parent
        this._dir = outcomeModel._dir
        this._team = outcomeModel._team
        // The id is left unchanged, and the flag list is shared rather than copied, so a later
        // addFlags on either model shows in both.
        this._flags = outcomeModel._flags
    }

    companion object {
        const val UP = "u"
        const val DOWN = "d"

        fun parse(id: Long, json: String): OutcomeModel {
            // Setting strictMode to false relaxes decoding, letting the JSON carry keys this class
            // doesn't declare.
            val parser = Json(JsonConfiguration.Stable.copy(
                strictMode = false
            ))
            return parser.parse(serializer(), json).also {
                it._id = id
            }
        }
    }
}
