/*
 * Creates ContextRepository instances for the container without resolving anything.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.context.models.ContextRepository

/**
 * Needs no container access, so it is an object and ignores the parameters.
 */
object ContextRepositoryFactory : (DIParameters) -> ContextRepository {
    override fun invoke(parameters: DIParameters): ContextRepository {
        // Each call returns a new, separate repository.
        return ContextRepository()
    }
}
