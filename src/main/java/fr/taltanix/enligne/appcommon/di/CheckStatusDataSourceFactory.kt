/*
 * Creates a new CheckStatusDataSource on every invocation. Its catalog provider and request
 * launcher are resolved from DIConfig by class-name key, with the "default" name and
 * EmptyParameters, and passed in that order.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.models.datasources.CheckStatusDataSource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

internal class CheckStatusDataSourceFactory(private val di: DIConfig) : (DIParameters) -> CheckStatusDataSource {

    // Dependencies are looked up by the last two segments of their qualified class name
    override fun invoke(it: DIParameters): CheckStatusDataSource {
        // The key for PlatformContract.RequestLauncher is "PlatformContractRequestLauncher". An
        // anonymous class has a null qualifiedName and hits the AssertionError, and a wrongly
        // typed object fails the cast.
        return CheckStatusDataSource(
                (di.get((CatalogContract.Provider::class.qualifiedName ?: throw AssertionError("not compatible with anonymous class")).split(".").let{it[it.size - 2] + it[it.size - 1]}, "default", EmptyParameters) as CatalogContract.Provider),
                (di.get((PlatformContract.RequestLauncher::class.qualifiedName ?: throw AssertionError("not compatible with anonymous class")).split(".").let{it[it.size - 2] + it[it.size - 1]}, "default", EmptyParameters) as PlatformContract.RequestLauncher)
        )
    }

}
