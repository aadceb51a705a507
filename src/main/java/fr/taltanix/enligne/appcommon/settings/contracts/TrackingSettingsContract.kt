package fr.taltanix.enligne.appcommon.settings.contracts

/**
 * Contract for the tracking consent toggles: each tracker has one data source, the repository
 * keeps its state in the cache, and the interactor applies catalog availability on top.
 */
interface TrackingSettingsContract {

    /**
     * One data source exists for each tracker, and TrackingSettingsRepository picks it by tracker
     * in a when block.
     */
    interface DataSource {
        /**
         * This fun enable the tracking (ad, push, audience).
         */
        fun enable()

        /**
         * This fun disable the tracking (ad, push, audience).
         */
        fun disable()
    }

    /**
     * get returns false when no value has been stored yet, so it never returns null.
     */
    interface Repository {

        /**
         * This fun set the given tracker with the givent isEnabled value.
         */
        fun set(tracker: Tracker, isEnabled: Boolean)

        /**
         * This fun return the tracker given isEnabled value.
         */
        fun get(tracker: Tracker) : Boolean
    }

    /**
     * getTrackerStates gives null for any tracker that the catalog disables, so the map has three
     * states: true, false, or not available.
     */
    interface Interactor {

        /**
         * This fun enable the tracking (ad, push, audience).
         */
        fun enable(trackers: List<Tracker>)

        /**
         * This fun disable the tracking (ad, push, audience).
         */
        fun disable(trackers: List<Tracker>)

        /**
         * This fun return a map containing tracker as keys and isEnabled as values.
         */
        fun getTrackerStates(trackers: List<Tracker>): Map<Tracker, Boolean?>
    }

    ////////////////// ENUM //////////////////
    /**
     * Possible tracking tarackers
     */
    enum class Tracker {
        /**
         * Adding a tracker means extending every exhaustive when over this enum, both in the
         * repository and in the interactor.
         */
        AUDIENCE,
        AD,
        PUSH
    }
}
