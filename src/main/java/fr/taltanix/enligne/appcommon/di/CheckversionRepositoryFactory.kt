/*
 * Creates a new CheckversionRepository per call and leaves dependency resolution to the
 * repository.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.checkversion.models.CheckversionRepository

/**
 * The repository is built with the container; the parameters go unused.
 */
class CheckversionRepositoryFactory(private val di: DIConfig) : (DIParameters) -> CheckversionRepository {

    /**
     * No bindings are resolved in this factory itself.
     */
    override fun invoke(it: DIParameters) = CheckversionRepository(
        di
    )

}
