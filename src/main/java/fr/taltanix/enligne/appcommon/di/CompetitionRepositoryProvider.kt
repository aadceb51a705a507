/*
 * Creates a new CompetitionRepository on each call, ignoring its parameters, and wires it to the
 * catalog provider and request launcher taken from the DI container.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.competition.models.CompetitionRepository
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

internal class CompetitionRepositoryProvider(private val di: DIConfig) :
    (DIParameters) -> CompetitionRepository {

    override fun invoke(p1: DIParameters): CompetitionRepository {
        return CompetitionRepository(
            di.get<CatalogContract.Provider>(),
            di.get<PlatformContract.RequestLauncher>()
        )
    }
}
