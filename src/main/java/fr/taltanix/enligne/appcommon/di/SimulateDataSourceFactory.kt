/*
 * Produces a new SimulateDataSource per call. Its two dependencies, a catalog provider and a
 * request launcher, are pulled from DIConfig by class-name key, the "default" name and
 * EmptyParameters.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.models.datasources.SimulateDataSource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

internal class SimulateDataSourceFactory(private val di: DIConfig) : (DIParameters) -> SimulateDataSource {

    // Dependencies are looked up by the last two segments of their qualified class name
    override fun invoke(it: DIParameters): SimulateDataSource {
        // Either lookup can end construction early: a null qualifiedName raises the
        // AssertionError, and a mismatched registered type fails the cast. The DIParameters
        // argument is unused.
        return SimulateDataSource(
                (di.get((CatalogContract.Provider::class.qualifiedName ?: throw AssertionError("not compatible with anonymous class")).split(".").let{it[it.size - 2] + it[it.size - 1]}, "default", EmptyParameters) as CatalogContract.Provider),
                (di.get((PlatformContract.RequestLauncher::class.qualifiedName ?: throw AssertionError("not compatible with anonymous class")).split(".").let{it[it.size - 2] + it[it.size - 1]}, "default", EmptyParameters) as PlatformContract.RequestLauncher)
        )
    }

}
