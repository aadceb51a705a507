/*
 * Creates a new CatalogRepository per call with nothing but the container.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.models.CatalogRepository

/**
 * The repository receives the container and resolves its own dependencies.
 */
class CatalogRepositoryFactory(private val di: DIConfig) : (DIParameters) -> CatalogRepository {

    /**
     * The call parameters are never read.
     */
    override fun invoke(it: DIParameters) = CatalogRepository(
        di
    )

}
