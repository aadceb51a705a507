/*
 * Turns a catalog download into a plain success flag. It asks the DI container for the URL
 * provider, hands that URL to the repository's loadCatalog, and on failure passes the error
 * through unchanged.
 */
package fr.taltanix.enligne.appcommon.catalog.models

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.helpers.PselResult

class CatalogInteractor(
    val diConfig: DIConfig
): CatalogContract.Interactor {

    /**
     * Resolved on first use, so the repository binding must exist in diConfig before getCatalog
     * first runs.
     */
    private val repository by lazy {
        diConfig.get<CatalogContract.Repository>()
    }

    /**
     * Looked up on every call rather than cached.
     */
    override fun getUrlCatalogProvider(): CatalogContract.BaseUrlProvider =
        diConfig.get()

    override suspend fun getCatalog(): PselResult<Boolean> {
        return when(val catalog = repository.loadCatalog(getUrlCatalogProvider().getUrl())) {
            is PselResult.PselSuccess -> PselResult.PselSuccess(true)
            is PselResult.PselFailure -> PselResult.PselFailure(catalog.pselError)
        }
    }
}
