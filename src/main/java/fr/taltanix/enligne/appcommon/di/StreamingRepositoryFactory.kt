/*
 * Assembles a StreamingRepository on each call from three dependencies resolved in the DI
 * container: the catalog provider, the user repository and the request launcher. DIParameters are
 * not consulted.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.streaming.common.models.StreamingRepository

class StreamingRepositoryFactory(private val di: DIConfig) : (DIParameters) -> StreamingRepository {
    override fun invoke(it: DIParameters): StreamingRepository {
        // The arguments are positional, so this order must match the StreamingRepository
        // constructor.
        return StreamingRepository(
                di.get<CatalogContract.Provider>(),
                di.get<UserContract.Repository>(),
                di.get<PlatformContract.RequestLauncher>()
        )
    }
}
