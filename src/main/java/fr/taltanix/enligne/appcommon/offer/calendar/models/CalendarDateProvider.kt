/*
 * Holds the selected day offset and that day's start and end strings. setDate stores the offset,
 * computes both bounds through TimeProvider with the timezone format, then notifies the injected
 * observable. Notifying last lets observers read the new range.
 */
package fr.taltanix.enligne.appcommon.offer.calendar.models

import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.offer.calendar.contracts.CalendarContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

class CalendarDateProvider(diConfig: DIConfig) : CalendarContract.DateProvider {
    private val timeProvider: PlatformContract.TimeProvider by diConfig.inject()
    private val dateObservable: CalendarContract.DateObservable by diConfig.inject()

    /**
     * Starts at 0, so isToday is true before any setDate even though both bounds are still empty.
     */
    private var offset = 0

    override fun isToday() = offset == 0

    override var dateStart = ""
        private set

    override var dateEnd = ""
        private set

    override fun setDate(offset: Int) {
        this.offset = offset
        // The final argument picks the bound: true fills dateStart, and false fills dateEnd on the
        // next line.
        dateStart = timeProvider.getTimezone(offset, PlatformContract.DateFormat.timezone.format, true)
        dateEnd = timeProvider.getTimezone(offset, PlatformContract.DateFormat.timezone.format, false)
        // Must follow both assignments, or an observer reading dateStart or dateEnd in its
        // callback would see stale values.
        dateObservable.notifyDateChange(this.offset)
    }
}
