/*
 * Factory function object that builds a PlatformCacheRepository and gives it the DIConfig
 * container to resolve its own collaborators.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.platform.models.PlatformCacheRepository

class PlatformCacheRepositoryFactory(val di: DIConfig) :
    (DIParameters) -> PlatformCacheRepository {
    override fun invoke(it: DIParameters): PlatformCacheRepository {
        // The DIParameters argument is ignored, and a new instance is made per call.
        return PlatformCacheRepository(di)
    }
}
