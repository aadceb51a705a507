/*
 * Keeps an unsynchronized list of observers and tells each one whether a new offset is today.
 */
package fr.taltanix.enligne.appcommon.offer.calendar.models

import fr.taltanix.enligne.appcommon.offer.calendar.contracts.CalendarContract

class CalendarDateObservable : CalendarContract.DateObservable {
    /**
     * Duplicates are allowed: an observer registered twice is notified twice, and one unregister
     * removes only its first entry.
     */
    private val observers = mutableListOf<CalendarContract.DateObserver>()

    override fun register(observer: CalendarContract.DateObserver) {
        observers.add(observer)
    }

    override fun unregister(observer: CalendarContract.DateObserver) {
        observers.remove(observer)
    }

    override fun notifyDateChange(dateOffset: Int) {
        // Observers are called in registration order; offset 0 gives true, while 3 or -1 gives
        // false.
        observers.forEach { it.receiveDateUpdate(dateOffset == 0) }
    }
}
