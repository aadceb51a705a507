/*
 * Builds the publisher hit for a live event's streaming and tracker availability. A caller picks
 * an action with one of the chainable setters, then reads atPuplisher. The action is mutable state
 * on the instance, so what is read depends on the last setter called.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet

import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.helpers.extensions.ATNormalisation
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailContract
import fr.taltanix.enligne.appcommon.live.detail.contracts.extensions.trackingString

class StreamingTrackerTracking(val liveType: LiveDetailContract.TrackerStreamingAvailability, val event: EventModel)  {

    enum class Action {
        PRINT,
        TOUCH_STREAMING,
        TOUCH_TRACKER
    }

    /**
     * Starts as PRINT, so reading atPuplisher without calling a setter gives the print variant.
     */
    private var action: Action = Action.PRINT

    fun print(): StreamingTrackerTracking {
        action = Action.PRINT
        return this
    }

    fun touchStreaming(): StreamingTrackerTracking {
        action = Action.TOUCH_STREAMING
        return this
    }

    fun touchTracker(): StreamingTrackerTracking {
        action = Action.TOUCH_TRACKER
        return this
    }

    /**
     * Recomputed on each read from the current action; NONE availability yields null.
     */
    val atPuplisher: PublisherModel? get() {
        return if (liveType == LiveDetailContract.TrackerStreamingAvailability.NONE) null
        else {
            // Only a print depends on the availability value; touches use a fixed label for what
            // was tapped.
            val level2Value = when (action) {
                Action.PRINT -> liveType.trackingString()
                Action.TOUCH_STREAMING -> "[streaming]"
                Action.TOUCH_TRACKER -> "[tracker]"
            }

            // Touch actions are flagged as touches and get the "[lancement]" placement; a print
            // gets neither.
            PublisherModel(
                "[live_streaming]",
                level2Value,
                event.path.sport.ATNormalisation(),
                event.path.league.ATNormalisation(),
                event.desc.ATNormalisation(),
                detailedPlacement = if (action != Action.PRINT) "[lancement]" else null,
                isTouch = action != Action.PRINT
            )
        }
    }
}
