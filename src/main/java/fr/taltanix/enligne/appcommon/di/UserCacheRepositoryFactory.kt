/*
 * Factory function object that passes the whole DIConfig container to a new UserCacheRepository.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.platform.models.UserCacheRepository

class UserCacheRepositoryFactory(val di: DIConfig) :
    (DIParameters) -> UserCacheRepository {
    override fun invoke(it: DIParameters): UserCacheRepository {
        // The DIParameters argument is unused, and each invoke returns a new repository.
        return UserCacheRepository(di)
    }
}
