/*
 * Builds a PerformRepository from the catalog provider and request launcher bindings, passed in
 * that constructor order.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.streaming.providers.per.models.PerformRepository

/**
 * Keeps the container so that both lookups happen at invocation rather than when the factory is
 * created.
 */
internal class PerformRepositoryFactory(private val di: DIConfig) : (DIParameters) -> PerformRepository {

    /**
     * The parameters are ignored; the catalog provider and request launcher are fetched from the
     * container each time.
     */
    override fun invoke(it: DIParameters) = PerformRepository(
        di.get<CatalogContract.Provider>(),
        di.get<PlatformContract.RequestLauncher>()
    )

}
