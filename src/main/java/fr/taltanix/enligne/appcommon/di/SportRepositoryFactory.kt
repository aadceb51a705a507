/*
 * Produces a new SportRepository on each call from the catalog provider and the request launcher
 * resolved in the DI container. The arguments are passed by position, so their order must follow
 * the constructor.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.offer.sport.models.SportRepository
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

internal class SportRepositoryFactory(private val di: DIConfig) : (DIParameters) -> SportRepository {
    override fun invoke(it: DIParameters): SportRepository {
        return SportRepository(
                di.get<CatalogContract.Provider>(),
                di.get<PlatformContract.RequestLauncher>()
        )
    }
}
