/*
 * Stores and applies each tracker's on or off choice. The tracker is mapped to its own data
 * source, which is enabled or disabled, and to its own cache key, under which the value is saved.
 * Reads go only to the cache and not to the data sources, so get reflects the last value saved by
 * set.
 */
package fr.taltanix.enligne.appcommon.settings.models

import fr.taltanix.enligne.appcommon.base.contracts.CacheContract
import fr.taltanix.enligne.appcommon.settings.contracts.TrackingSettingsContract

class TrackingSettingsRepository(
    private val audienceDataSource: TrackingSettingsContract.DataSource,
    private val adDataSource: TrackingSettingsContract.DataSource,
    private val pushDataSource: TrackingSettingsContract.DataSource,
    private val cacheUtils: CacheContract.DataSource
) : TrackingSettingsContract.Repository {

    override fun set(tracker: TrackingSettingsContract.Tracker, isEnabled: Boolean) {
        if (isEnabled) {
            getDatasourceByTracker(tracker).enable()
        } else {
            getDatasourceByTracker(tracker).disable()
        }
        // Saved after the data source call, so if enable or disable throws, the cache keeps its
        // previous value.
        cacheUtils.setBoolean(getKeyByTracker(tracker), isEnabled)
    }

    override fun get(tracker: TrackingSettingsContract.Tracker): Boolean {
        // False is passed as the default value, so get returns a plain Boolean rather than null.
        return cacheUtils.getBoolean(getKeyByTracker(tracker), false)
    }

    private fun getDatasourceByTracker(tracker: TrackingSettingsContract.Tracker): TrackingSettingsContract.DataSource {
        return when (tracker) {
            TrackingSettingsContract.Tracker.AUDIENCE -> audienceDataSource
            TrackingSettingsContract.Tracker.AD -> adDataSource
            TrackingSettingsContract.Tracker.PUSH -> pushDataSource
        }
    }

    private fun getKeyByTracker(tracker: TrackingSettingsContract.Tracker): String {
        return when (tracker) {
            TrackingSettingsContract.Tracker.AUDIENCE -> AUDIENCE
            TrackingSettingsContract.Tracker.AD -> AD
            TrackingSettingsContract.Tracker.PUSH -> PUSH
        }
    }

    private companion object {
        const val AUDIENCE = "KEY_TRACKING_AUDIENCE"
        const val AD = "KEY_TRACKING_AD"
        const val PUSH = "KEY_TRACKING_PUSH"
    }
}
