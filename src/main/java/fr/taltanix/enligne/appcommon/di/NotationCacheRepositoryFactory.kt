/*
 * Factory function object that builds a NotationCacheRepository and leaves it to pull its own
 * dependencies from the DIConfig container.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.notation.models.NotationCacheRepository

class NotationCacheRepositoryFactory(val di: DIConfig) :
    (DIParameters) -> NotationCacheRepository {
    override fun invoke(it: DIParameters): NotationCacheRepository {
        // The DIParameters argument is ignored, and each call creates a new instance.
        return NotationCacheRepository(di)
    }
}
