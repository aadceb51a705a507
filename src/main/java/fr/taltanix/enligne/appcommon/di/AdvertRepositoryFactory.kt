/*
 * Builds an AdvertRepository on every call by fetching a catalog provider and a request launcher
 * from DIConfig, each under the "default" name with EmptyParameters, and passing them to the
 * constructor in that order.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.advert.models.AdvertRepository
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

internal class AdvertRepositoryFactory(private val di: DIConfig) : (DIParameters) -> AdvertRepository {

    // Dependencies are looked up by the last two segments of their qualified class name
    override fun invoke(it: DIParameters): AdvertRepository {
        // The key for CatalogContract.Provider is "CatalogContractProvider". The DIParameters
        // argument is ignored, and an object of the wrong type fails the cast with
        // ClassCastException.
        return AdvertRepository(
                (di.get((CatalogContract.Provider::class.qualifiedName ?: throw AssertionError("not compatible with anonymous class")).split(".").let{it[it.size - 2] + it[it.size - 1]}, "default", EmptyParameters) as CatalogContract.Provider),
                (di.get((PlatformContract.RequestLauncher::class.qualifiedName ?: throw AssertionError("not compatible with anonymous class")).split(".").let{it[it.size - 2] + it[it.size - 1]}, "default", EmptyParameters) as PlatformContract.RequestLauncher)
        )
    }

}
