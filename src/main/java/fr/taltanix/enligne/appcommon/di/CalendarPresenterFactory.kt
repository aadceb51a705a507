/*
 * Creates a CalendarPresenter per call; the presenter, not this factory, chooses which bindings to
 * pull from the container.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.offer.calendar.presenters.CalendarPresenter

/**
 * Builds a calendar presenter that is handed the container to resolve its own dependencies.
 */
@Suppress("RecursivePropertyAccessor")
internal class CalendarPresenterFactory internal constructor(private val di: DIConfig) : ((DIParameters) ->
CalendarPresenter) {
    override operator fun invoke(it: DIParameters):
            fr.taltanix.enligne.appcommon.offer.calendar.presenters.CalendarPresenter {
        // The call parameters are dropped; only the container reaches the presenter.
        return CalendarPresenter(
                di)
    }
}
