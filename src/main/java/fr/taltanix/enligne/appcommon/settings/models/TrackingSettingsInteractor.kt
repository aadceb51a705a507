/*
 * Manages the audience, ad and push tracking choices: it reads their states, switches them on or
 * off through the tracking repository, and after every change sends a combined tracking code to
 * the authentication repository. The catalog decides which trackers can be activated. A tracker
 * that the catalog disables is reported as null by getTrackerStates and counts as off in the code.
 */
package fr.taltanix.enligne.appcommon.settings.models

import fr.taltanix.enligne.appcommon.authentication.contracts.AuthenticationContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.settings.contracts.TrackingSettingsContract

class TrackingSettingsInteractor(
    private val trackingSettingsRepository: TrackingSettingsContract.Repository,
    private val catalogPovider: CatalogContract.Provider,
    private val basketRepository: BasketContract.Repository,
    private val authenticationRepository: AuthenticationContract.Repository
) : TrackingSettingsContract.Interactor {

    /**
     * The result has one entry per listed tracker. A duplicate in the list rewrites the same key,
     * and an empty list gives an empty map.
     */
    override fun getTrackerStates(trackers: List<TrackingSettingsContract.Tracker>): Map<TrackingSettingsContract.Tracker, Boolean?> {
        return mutableMapOf<TrackingSettingsContract.Tracker, Boolean?>().apply {
            trackers.forEach {
                if (isTrackerActivable(it)) {
                    this[it] = trackingSettingsRepository.get(it)
                } else {
                    this[it] = null
                }
            }
        }
    }

    private fun isTrackerActivable(tracker: TrackingSettingsContract.Tracker): Boolean {
        return when (tracker) {
            TrackingSettingsContract.Tracker.AUDIENCE -> catalogPovider.isAudienceEnabled
            TrackingSettingsContract.Tracker.AD -> catalogPovider.isAdEnabled
            TrackingSettingsContract.Tracker.PUSH -> catalogPovider.isPushEnabled
        }
    }

    /**
     * Every listed tracker is written, even one the catalog disables, but notifyTrackingChange
     * still counts such a tracker as off.
     */
    override fun enable(trackers: List<TrackingSettingsContract.Tracker>) {
        trackers.forEach {
            trackingSettingsRepository.set(it, true)
        }
        notifyTrackingChange()
    }

    override fun disable(trackers: List<TrackingSettingsContract.Tracker>) {
        trackers.forEach {
            trackingSettingsRepository.set(it, false)
        }
        notifyTrackingChange()
    }

    /**
     * Reads all three trackers, not only the ones just changed, so the code reflects the full
     * stored state.
     */
    private fun notifyTrackingChange() {
        val isAudienceEnabled = if (isTrackerActivable(TrackingSettingsContract.Tracker.AUDIENCE)) trackingSettingsRepository.get(
            TrackingSettingsContract.Tracker.AUDIENCE
        ) else false
        val isAdEnabled = if (isTrackerActivable(TrackingSettingsContract.Tracker.AD))trackingSettingsRepository.get(
            TrackingSettingsContract.Tracker.AD
        ) else false
        val isPushEnabled = if (isTrackerActivable(TrackingSettingsContract.Tracker.PUSH))trackingSettingsRepository.get(
            TrackingSettingsContract.Tracker.PUSH
        ) else false

        // Encodes the combination of enabled trackers as a single tracking code
        val tracking = when {
            // All three on gives 1. Otherwise pairs are checked before single trackers: push and
            // ad on with audience off gives 7, only audience on gives 2, and none on gives 0.
            !isAudienceEnabled || !isAdEnabled || !isPushEnabled -> when {
                isPushEnabled && isAdEnabled -> 7
                isPushEnabled && isAudienceEnabled -> 6
                isAdEnabled && isAudienceEnabled -> 5
                isPushEnabled -> 4
                isAdEnabled -> 3
                isAudienceEnabled -> 2
                else -> 0
            }
            else -> 1
        }

        authenticationRepository.setTracking(tracking)
    }
}
