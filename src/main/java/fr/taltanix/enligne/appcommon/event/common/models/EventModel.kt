/*
 * Holds one event decoded from JSON, with nullable backing fields behind getters that replace
 * missing values with defaults. parse decodes the payload, then stamps the caller's id and market
 * type groups onto the result, since the groups are not part of the JSON. update copies every
 * scalar field from another instance, then either replaces markets and groups outright or merges a
 * diff into the ones already held. The markets list keeps its identity across updates, so only its
 * contents change.
 */
package fr.taltanix.enligne.appcommon.event.common.models

import fr.taltanix.enligne.appcommon.event.common.models.extensions.getMarket
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.market.common.models.MarketModel
import fr.taltanix.enligne.appcommon.streaming.common.models.Provider
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

@Serializable
data class EventModel(
    @SerialName("id")
    private var _id: Long? = null,

    @SerialName("desc")
    private var _desc: String? = null,

    @SerialName("pos")
    private var _pos: Int? = null,

    @SerialName("tvChannel")
    private var _tvChannel: String? = null,

    @SerialName("streamRef")
    private var _streamRef: String? = null,

    @SerialName("inRunningCalendar")
    private var _inRunningCalendar: Boolean? = null,

    @SerialName("feedCode")
    private var _feedCode: String? = null,

    @SerialName("promos")
    private var _promos: List<PromoModel>? = null,

    @SerialName("onTv")
    private var _onTv: Boolean? = null,

    @SerialName("parent")
    private var _parent: String? = null,

    @SerialName("start")
    private var _start: String? = null,

    @SerialName("pdesc")
    private var _pdesc: String? = null,

    @SerialName("count")
    private var _count: Int? = null,

    @SerialName("a")
    private var _a: String? = null,

    @SerialName("b")
    private var _b: String? = null,

    @SerialName("opponentAId")
    private var _opponentAId: Long? = null,

    @SerialName("opponentBId")
    private var _opponentBId: Long? = null,

    @SerialName("path")
    private var _path: PathModel? = null,

    @SerialName("code")
    private var _code: String? = null,

    @SerialName("eType")
    private var _eType: String? = null,

    @SerialName("importantInfo")
    private var _importantInfo: ImportantInfoModel? = null
) {
    companion object {
        /**
         * The id argument always wins over any "id" key in the payload, and a fresh empty map is
         * used when no groups are given.
         */
        fun parse(
            id: Long,
            json: String,
            marketTypeGroups: UniversalLinkedMap<Int, String> = UniversalLinkedMap()
        ): EventModel {
            // non-strict mode tolerates unknown keys in the payload
            return Json(JsonConfiguration.Stable.copy(strictMode = false)).parse(serializer(), json).apply {
                // Set after decoding, so it overwrites whatever the serializer read.
                _id = id
                this.marketTypeGroups = marketTypeGroups
            }
        }
    }

    /**
     * Returns -1 when the id is missing.
     */
    val id: Long
        get() = _id ?: -1

    val desc: String
        get() = _desc ?: ""

    val pos: Int
        get() = _pos ?: 0

    val tvChannel: String
        get() = _tvChannel ?: ""

    /**
     * Only a value that fully matches Provider.regex is returned; an unrecognised ref reads as
     * empty, the same as a missing one.
     */
    val streamRef: String
        get() {
            val streamRef = _streamRef
            return if (streamRef != null && Provider.regex.matches(streamRef)) streamRef else ""
        }

    val inRunningCalendar: Boolean
        get() = _inRunningCalendar ?: false

    val feedCode: String
        get() = _feedCode ?: ""

    val promos: List<PromoModel>
        get() = _promos ?: listOf()

    val onTv: Boolean
        get() = _onTv ?: false

    /**
     * Defaults to "p0" rather than an empty string.
     */
    val parent: String
        get() = _parent ?: "p0"

    val start: String
        get() = _start ?: ""

    val pdesc: String
        get() = _pdesc ?: ""

    val count: Int
        get() = _count ?: 0

    /**
     * team1 comes from the "a" key and team2 from the "b" key.
     */
    val team1: String get() {
        return _a ?: ""
    }

    val team2: String get() {
        return _b ?: ""
    }

    val opponentAId: Long
        get() = _opponentAId ?: 0

    val opponentBId: Long
        get() = _opponentBId ?: 0

    val path: PathModel
        get() = _path ?: PathModel()

    val code: String
        get() = _code ?: ""

    /**
     * True only for an eType of exactly "R"; null or any other value gives false.
     */
    val isRank: Boolean
        get() = _eType == "R"

    /**
     * Unlike the other getters, this one has no default and can return null.
     */
    val importantInfo: ImportantInfoModel?
        get() = _importantInfo

    /**
     * A val, so update changes the list's contents in place and any holder of this reference sees
     * them.
     */
    val markets: MutableList<MarketModel> = mutableListOf()

    /**
     * Transient, so it is never read from or written to JSON; parse or update must supply it.
     */
    @Transient
    var marketTypeGroups: UniversalLinkedMap<Int, String> = UniversalLinkedMap() //Market type group by id

    /**
     * Copies every field, nulls included, so a field missing in the source clears it here. _id
     * takes the public getter, so a missing id becomes -1, not null.
     */
    private fun set(eventModel: EventModel) {
        this._id = eventModel.id
        this._desc = eventModel._desc
        this._pos = eventModel._pos
        this._tvChannel = eventModel._tvChannel
        this._streamRef = eventModel._streamRef
        this._inRunningCalendar = eventModel._inRunningCalendar
        this._feedCode = eventModel._feedCode
        this._promos = eventModel._promos
        this._onTv = eventModel._onTv
        this._parent = eventModel._parent
        this._start = eventModel._start
        this._pdesc = eventModel._pdesc
        this._count = eventModel._count
        this._a = eventModel._a
        this._b = eventModel._b
        this._opponentAId = eventModel._opponentAId
        this._opponentBId = eventModel._opponentBId
        this._path = eventModel._path
        this._code = eventModel._code
        this._eType = eventModel._eType
        this._importantInfo = eventModel._importantInfo
    }

    /**
     * Scalar fields are always fully overwritten. isDiff only changes how markets and market type
     * groups are merged.
     */
    fun update(eventModel: EventModel, isDiff: Boolean = false) {
        set(eventModel)
        if (isDiff) {
            updateMarketTypeGroups(eventModel.marketTypeGroups)
            updateMarkets(eventModel.markets)
        } else {
            // Assigns the same map instance, so both models then share one map. Markets are copied
            // into this list, but the MarketModel objects stay shared.
            marketTypeGroups = eventModel.marketTypeGroups
            markets.run {
                clear()
                addAll(eventModel.markets)
            }
        }
    }

    /**
     * Only keys already present are updated, and new keys are dropped. For example, {1:"A"} merged
     * with {1:"B", 2:"C"} gives {1:"B"}.
     */
    private fun updateMarketTypeGroups(diffMarketTypegroups: UniversalLinkedMap<Int, String>) {
        diffMarketTypegroups.entries.forEach {
            if (marketTypeGroups.containsKey(it.key)) {
                marketTypeGroups[it.key] = it.value
            }
        }
    }

    /**
     * Each diff market is matched by id through getMarket and updated in place. Unmatched ids are
     * ignored, and no market is ever added or removed.
     */
    private fun updateMarkets(diff: List<MarketModel>) {
        if (diff.isEmpty()) return
        diff.run {
            this.forEach { marketItem ->
                getMarket(marketItem.id)?.update(marketItem)
            }
        }
    }
}
