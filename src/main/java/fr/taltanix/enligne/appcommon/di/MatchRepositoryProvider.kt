/*
 * Creates a MatchRepository from the catalog provider and request launcher registered in DIConfig;
 * the supplied DIParameters are not read.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.match.models.MatchRepository
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

class MatchRepositoryProvider(private val di: DIConfig) : (DIParameters) -> MatchRepository {
    override fun invoke(it: DIParameters) = MatchRepository(
        di.get<CatalogContract.Provider>(),
        di.get<PlatformContract.RequestLauncher>()
    )
}
