/*
 * Creates a new ObsolescenceRepository on each call, passing only the container; the incoming
 * DIParameters are never read.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.obsolescence.models.ObsolescenceRepository

/**
 * Passes the whole container, so dependencies are resolved inside the repository.
 */
class ObsolescenceRepositoryFactory(private val di: DIConfig) : (DIParameters) -> ObsolescenceRepository {

    override fun invoke(it: DIParameters) = ObsolescenceRepository(
        di
    )

}
