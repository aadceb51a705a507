/*
 * Creates a new GeorestrictionRepository on each call, with no lookups of its own.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.georestriction.models.GeorestrictionRepository

/**
 * Parameters are unused; the repository takes the container and resolves its own needs.
 */
class GeorestrictionRepositoryFactory(private val di: DIConfig) : (DIParameters) -> GeorestrictionRepository {

    /**
     * Each instance is separate; nothing is cached here.
     */
    override fun invoke(it: DIParameters) = GeorestrictionRepository(
        di
    )

}
