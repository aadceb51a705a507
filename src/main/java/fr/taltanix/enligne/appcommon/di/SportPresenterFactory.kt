/*
 * Creates a new SportPresenter on each call and ignores the DIParameters argument.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.offer.sport.presenters.SportPresenter

/**
 * Builds a sport presenter that is handed the container to resolve its own dependencies.
 */
@Suppress("RecursivePropertyAccessor")
class SportPresenterFactory internal constructor(private val di: DIConfig) : ((DIParameters) ->
SportPresenter) {
    override operator fun invoke(it: DIParameters):
            fr.taltanix.enligne.appcommon.offer.sport.presenters.SportPresenter {
        // Only the container is passed; no lookups happen in this factory.
        return SportPresenter(
                di)
    }
}
