/*
 * Factory function object that passes the whole DIConfig container to a new CrashRepository.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.platform.models.CrashRepository

class CrashRepositoryFactory(val di: DIConfig) :
    (DIParameters) -> CrashRepository {
    override fun invoke(it: DIParameters): CrashRepository {
        // The DIParameters argument is unused, and every invoke returns a new object.
        return CrashRepository(di)
    }
}
