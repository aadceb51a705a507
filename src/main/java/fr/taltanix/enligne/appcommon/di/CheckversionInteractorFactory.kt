/*
 * Creates a new CheckversionInteractor on each call; the interactor does its own dependency
 * lookups.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.checkversion.models.CheckversionInteractor

/**
 * Parameters are ignored; the container is passed straight to the interactor.
 */
class CheckversionInteractorFactory(private val di: DIConfig) : (DIParameters) -> CheckversionInteractor {

    /**
     * No lookups happen in this factory itself.
     */
    override fun invoke(it: DIParameters) = CheckversionInteractor(
        di
    )

}
