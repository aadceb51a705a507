/*
 * Creates a new ConfirmDataSource on each call. The catalog provider is fetched first and the
 * request launcher second, both from DIConfig under the "default" name with EmptyParameters.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.models.datasources.ConfirmDataSource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

internal class ConfirmDataSourceFactory(private val di: DIConfig) : (DIParameters) -> ConfirmDataSource {

    // Dependencies are looked up by the last two segments of their qualified class name
    override fun invoke(it: DIParameters): ConfirmDataSource {
        // Splitting "fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract.Provider" on
        // dots and joining the last two parts gives "CatalogContractProvider". The incoming
        // DIParameters are ignored.
        return ConfirmDataSource(
                (di.get((CatalogContract.Provider::class.qualifiedName ?: throw AssertionError("not compatible with anonymous class")).split(".").let{it[it.size - 2] + it[it.size - 1]}, "default", EmptyParameters) as CatalogContract.Provider),
                (di.get((PlatformContract.RequestLauncher::class.qualifiedName ?: throw AssertionError("not compatible with anonymous class")).split(".").let{it[it.size - 2] + it[it.size - 1]}, "default", EmptyParameters) as PlatformContract.RequestLauncher)
        )
    }

}
