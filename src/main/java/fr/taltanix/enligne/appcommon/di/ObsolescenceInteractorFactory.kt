/*
 * Creates a new ObsolescenceInteractor on each call and ignores the DIParameters argument; no
 * lookups happen in this factory.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.obsolescence.models.ObsolescenceInteractor

/**
 * Hands the container itself to the interactor rather than resolved dependencies.
 */
class ObsolescenceInteractorFactory(private val di: DIConfig) : (DIParameters) -> ObsolescenceInteractor {

    override fun invoke(it: DIParameters) = ObsolescenceInteractor(
        di
    )

}
