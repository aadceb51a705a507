/*
 * Assembles a LiveRepository from a catalog provider and a request launcher, each fetched from
 * DIConfig under the "default" qualifier with an empty parameter holder. A lookup key joins the
 * last two segments of the contract's qualified name, so CatalogContract.Provider becomes
 * "CatalogContractProvider".
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.live.list.models.LiveRepository
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

internal class LiveRepositoryProvider(private val di: DIConfig) : () -> LiveRepository {

    override fun invoke(): LiveRepository {
        // CatalogContract.Provider
        val sliceCatalogProvider =
            (CatalogContract.Provider::class.qualifiedName?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")).takeLast(2)
        // qualifiedName is null for anonymous or local classes, hence the AssertionError above;
        // the cast throws ClassCastException if the stored object is another type.
        val injectCatalogProvider =
            di.get(
                sliceCatalogProvider[0] + sliceCatalogProvider[1],
                "default",
                { emptyParametersHolder() }
            ) as CatalogContract.Provider

        // PlatformContract.RequestLauncher
        val sliceRequestLauncher =
            (PlatformContract.RequestLauncher::class.qualifiedName?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")).takeLast(2)
        val injectRequestLauncher =
            di.get(
                sliceRequestLauncher[0] + sliceRequestLauncher[1],
                "default",
                { emptyParametersHolder() }
            ) as PlatformContract.RequestLauncher

        return LiveRepository(
            catalogProvider = injectCatalogProvider,
            requestLauncher = injectRequestLauncher
        )
    }
}
