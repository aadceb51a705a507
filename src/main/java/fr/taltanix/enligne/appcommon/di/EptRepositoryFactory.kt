/*
 * Constructs a new EptRepository for each invocation. It wires in the catalog provider and the
 * request launcher fetched from the DI container and leaves the DIParameters argument unused.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.ept.models.EptRepository
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

class EptRepositoryFactory(private val di: DIConfig) : (DIParameters) -> EptRepository {
    override fun invoke(it: DIParameters): EptRepository {
        return EptRepository(
                di.get<CatalogContract.Provider>(),
                di.get<PlatformContract.RequestLauncher>()
        )
    }
}
