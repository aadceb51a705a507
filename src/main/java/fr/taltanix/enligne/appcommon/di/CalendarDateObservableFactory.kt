/*
 * Supplies CalendarDateObservable instances to the container without any lookups.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.offer.calendar.models.CalendarDateObservable

/**
 * Stateless factory object; each call creates a new date observable, with no sharing.
 */
object CalendarDateObservableFactory : ((DIParameters) -> CalendarDateObservable) {
    override operator fun invoke(it: DIParameters):
            fr.taltanix.enligne.appcommon.offer.calendar.models.CalendarDateObservable {
        // The parameters are ignored and the constructor takes no arguments, so every call yields
        // an equivalent fresh object.
        return CalendarDateObservable()
    }
}
