/*
 * Creates a CalendarInteractor per call; the interactor, not this factory, decides which bindings
 * to pull from the container.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.offer.calendar.models.CalendarInteractor

/**
 * Builds a calendar interactor that is handed the container to resolve its own dependencies.
 */
@Suppress("RecursivePropertyAccessor")
class CalendarInteractorFactory internal constructor(private val di: DIConfig) : ((DIParameters) ->
CalendarInteractor) {
    override operator fun invoke(it: DIParameters):
            fr.taltanix.enligne.appcommon.offer.calendar.models.CalendarInteractor {
        // The call parameters are dropped, so the interactor sees only the container.
        return CalendarInteractor(
                di)
    }
}
