/*
 * Builds a BestRepository from the catalog provider and the request launcher, both resolved from
 * DIConfig. The DIParameters argument goes unused.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.best.models.BestRepository
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

class BestRepositoryFactory(
        private val di: DIConfig
) : (DIParameters) -> BestRepository {
    override fun invoke(it: DIParameters): BestRepository = BestRepository(
            di.get<CatalogContract.Provider>(),
            di.get<PlatformContract.RequestLauncher>()
    )
}
