/*
 * Creates a new CatalogInteractor on each call and leaves all dependency lookups to the
 * interactor.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.models.CatalogInteractor

/**
 * The interactor is given the container, not individual resolved dependencies.
 */
class CatalogInteractorFactory(private val di: DIConfig) : (DIParameters) -> CatalogInteractor {

    /**
     * The call parameters are ignored.
     */
    override fun invoke(it: DIParameters) = CatalogInteractor(
        di
    )

}
