/*
 * Holds a match clock: minutes, seconds and a status code from optional serialized fields. update
 * copies another instance's raw fields, nulls included; addSeconds advances the clock locally.
 */
package fr.taltanix.enligne.appcommon.live.common.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TimeModel(
    @SerialName("m") private var _m: Int? = null,
    @SerialName("s") private var _s: Int? = null,
    @SerialName("status") private var _status: Int? = null
) {

    companion object {
        const val NOT_STARTED = 1
        const val STARTED = 2
        const val PAUSED = 3
        const val END_OF_PERIOD = 4
        const val END_OF_EVENT = 5
        const val ADJUST = 6
        const val INTERMISSION = 7
    }

    val m: Int
        get() = _m ?: -1
    val s: Int
        get() = _s ?: -1
    val status: Int
        get() = _status ?: -1

    fun update(timeModel: TimeModel) {
        _m = timeModel._m
        _s = timeModel._s
        _status = timeModel._status
    }

    fun addSeconds(seconds: Int) {
        // A paused or not-started clock stays frozen; a null status reads as -1, so that clock
        // still advances.
        if (this.status == PAUSED || this.status == NOT_STARTED) {
            return
        }
        _s = (_s ?: 0) + seconds
        // Carry whole minutes out of the seconds counter
        if (this.s > 59) {
            // For example, 58 seconds plus 5 gives 63, so one minute is carried and 3 seconds
            // remain.
            _m = (_m ?: 0) + this.s / 60
            _s = _s?.rem(60)
        }
    }
}
