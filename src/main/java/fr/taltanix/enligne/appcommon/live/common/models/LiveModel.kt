/*
 * Holds live match state decoded from JSON, keeping nullable backing fields behind non-null
 * getters that supply empty defaults. parse decodes the text leniently, then attaches an
 * EventModel parsed from the same text. update overwrites every backing field from another
 * instance, then passes event merging to EventModel.
 */
package fr.taltanix.enligne.appcommon.live.common.models

import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

@Serializable
data class LiveModel(
    @SerialName("period") private var _period: PeriodModel? = null,
    @SerialName("score") private var _score: ScoreModel? = null,
    @SerialName("max") private var _max: Int? = null,
    @SerialName("time") private var _time: TimeModel? = null,
    @SerialName("active") private var _active: String? = null,
    @SerialName("match") private var _matches: List<MatchModel>? = null,
    @SerialName("set") private var _sets: List<MatchModel>? = null,
    @SerialName("currSet") private var _currSet: Int? = null,
    @SerialName("supP2P") private var _supP2P: Boolean? = null
) {
    /**
     * When a backing field is null, each getter builds a new default instead of storing one, so
     * the field stays null.
     */
    val period: PeriodModel
        get() = _period ?: PeriodModel()
    val score: ScoreModel
        get() = _score ?: ScoreModel()
    val max: Int
        get() = _max ?: 0
    val time: TimeModel
        get() = _time ?: TimeModel()
    val active : String
        get() = _active ?: ""
    val matches: List<MatchModel>
        get() = _matches ?: listOf()
    val sets: List<MatchModel>
        get() = _sets ?: listOf()
    val currSet: Int
        get() = _currSet ?: 0
    val supP2P: Boolean
        get() = _supP2P ?: false

    /**
     * Not a constructor property, so it is filled only by parse and changed only through update.
     */
    var event: EventModel = EventModel()
        private set
    val isPrelive: Boolean get() {
        return this.time.status == -1 || this.time.m == -1
    }

    private fun set(liveModel: LiveModel) {
        _period = liveModel._period
        _score = liveModel._score
        _max = liveModel._max
        _time = liveModel._time
        _active = liveModel._active
        _matches = liveModel._matches
        _sets = liveModel._sets
        _currSet = liveModel._currSet
        _supP2P = liveModel._supP2P
    }

    /**
     * isDiff only reaches event.update; the live fields are replaced whole either way, so a null
     * field in liveModel clears the current value.
     */
    fun update(liveModel: LiveModel, isDiff: Boolean) {
        this.set(liveModel)
        event.update(liveModel.event, isDiff)
    }

    companion object {
         /**
          * strictMode = false tolerates keys that LiveModel does not declare, since the same json
          * is also parsed by EventModel.parse.
          */
         fun parse(id: Long, json: String,marketTypeGroups:UniversalLinkedMap<Int, String> = UniversalLinkedMap()) : LiveModel {
            return Json(
                JsonConfiguration.Stable.copy(strictMode = false)
            ).parse(serializer(), json).apply {
                this.event = (EventModel.parse(id, json,marketTypeGroups))
            }
        }
    }
}
