/*
 * Maps a tracker/streaming availability value to a bracketed tracking label, or to null for any
 * other value.
 */
package fr.taltanix.enligne.appcommon.live.detail.contracts.extensions

import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailContract

fun LiveDetailContract.TrackerStreamingAvailability.trackingString(): String? {
    return when (this) {
        LiveDetailContract.TrackerStreamingAvailability.TRACKER -> "[tracker]"
        LiveDetailContract.TrackerStreamingAvailability.STREAMING -> "[streaming]"
        // BOTH gets its own combined label instead of the two single labels.
        LiveDetailContract.TrackerStreamingAvailability.BOTH -> "[tracker_streaming]"
        else -> null
    }
}
