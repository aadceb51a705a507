/*
 * Wires a new EventDetailRepository per call with two container services.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.event.detail.models.EventDetailRepository
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

/**
 * Builds an EventDetailRepository from the catalog provider and request launcher in the container;
 * the passed parameters are ignored.
 */
internal class EventDetailRepositoryFactory(
    private val di: DIConfig
) : (DIParameters) -> EventDetailRepository {
    /**
     * Named arguments bind each service to its parameter, so their order here does not matter; the
     * explicit type arguments pick which binding get resolves.
     */
    @Suppress("RemoveExplicitTypeArguments")
    override fun invoke(it: DIParameters): EventDetailRepository = EventDetailRepository(
        catalogProvider = di.get<CatalogContract.Provider>(),
        requestLauncher = di.get<PlatformContract.RequestLauncher>()
    )
}
