/*
 * Builds a new SubmitDataSource on every invocation. A catalog provider and a request launcher are
 * resolved from DIConfig under the "default" name with EmptyParameters and handed to the
 * constructor in that order.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.models.datasources.SubmitDataSource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

internal class SubmitDataSourceFactory(private val di: DIConfig) : (DIParameters) -> SubmitDataSource {

    // Dependencies are looked up by the last two segments of their qualified class name
    override fun invoke(it: DIParameters): SubmitDataSource {
        // The keys resolve to "CatalogContractProvider" and "PlatformContractRequestLauncher".
        // Nothing from the received DIParameters reaches either lookup.
        return SubmitDataSource(
                (di.get((CatalogContract.Provider::class.qualifiedName ?: throw AssertionError("not compatible with anonymous class")).split(".").let{it[it.size - 2] + it[it.size - 1]}, "default", EmptyParameters) as CatalogContract.Provider),
                (di.get((PlatformContract.RequestLauncher::class.qualifiedName ?: throw AssertionError("not compatible with anonymous class")).split(".").let{it[it.size - 2] + it[it.size - 1]}, "default", EmptyParameters) as PlatformContract.RequestLauncher)
        )
    }

}
