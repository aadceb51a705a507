/*
 * Builds a GuestNetworkDataSource per call from the catalog provider and the request launcher,
 * both looked up by type in the container; the call parameters are ignored.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.token.models.datasources.GuestNetworkDataSource

@Suppress("RecursivePropertyAccessor")
internal class GuestNetworkDataSourceFactory internal constructor(private val di: DIConfig) : ((DIParameters) ->
GuestNetworkDataSource) {
    override operator fun invoke(it: DIParameters): fr.taltanix.enligne.appcommon.token.models.datasources.GuestNetworkDataSource {
        val provider = di.get<CatalogContract.Provider>()
        val launcher = di.get<PlatformContract.RequestLauncher>()
        // The provider goes first and the launcher second, matching the positional constructor.
        return GuestNetworkDataSource(provider, launcher)
    }
}
