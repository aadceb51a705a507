/*
 * Builds a new AuthNetworkDataSource on each call from the catalog provider and the request
 * launcher, both looked up in the DI container. The DIParameters argument is ignored.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.token.models.datasources.AuthNetworkDataSource

internal class AuthNetworkDataSourceFactory(private val di: DIConfig) : (DIParameters) -> AuthNetworkDataSource {
    override fun invoke(it: DIParameters): AuthNetworkDataSource {
        return AuthNetworkDataSource(
                di.get<CatalogContract.Provider>(),
                di.get<PlatformContract.RequestLauncher>()
        )
    }
}
