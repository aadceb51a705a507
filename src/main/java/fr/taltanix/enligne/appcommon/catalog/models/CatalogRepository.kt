/*
 * Fetches the catalog over HTTP through the inherited get and parses the response body as
 * CatalogModel JSON. loadCatalog drives the flow: on success it registers a CatalogProvider built
 * from the parsed model in the DI container, then returns the result unchanged.
 */
package fr.taltanix.enligne.appcommon.catalog.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.catalog.impl.CatalogProvider
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

class CatalogRepository(private val diConfig : DIConfig):
    BaseHttpDatasource(diConfig.get<PlatformContract.RequestLauncher>()),
    CatalogContract.Repository{

    override val tag: String = CatalogRepository::class.toString()

    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        // Always parses as CatalogModel whatever T is, so callers must ask for CatalogModel for
        // the unchecked cast to hold; malformed JSON makes parse throw.
        return Json (JsonConfiguration.Stable).parse(CatalogModel.serializer(), response.value) as T
    }

    override suspend fun loadCatalog(url: String): PselResult<CatalogModel> {
        val catalog = get<CatalogModel>(url)
        return when(catalog) {
            is PselResult.PselSuccess -> {
                // On failure nothing is registered, so a Provider only comes into being from a
                // successfully parsed catalog.
                diConfig.single<CatalogContract.Provider> {
                    CatalogProvider(catalog.value)
                }
                catalog
            }
            is PselResult.PselFailure -> catalog
        }
    }
}
