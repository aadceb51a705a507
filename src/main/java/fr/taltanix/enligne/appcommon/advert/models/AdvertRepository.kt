/*
 * Fetches adverts over HTTP by passing the catalog provider's adverts endpoint, the token and the
 * params to the inherited get, and turns response bodies into lists of AdvertModel in
 * manageResponse.
 */
package fr.taltanix.enligne.appcommon.advert.models

import fr.taltanix.enligne.appcommon.advert.contracts.AdvertContract
import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonConfiguration

class AdvertRepository(private val catalogProvider: CatalogContract.Provider,
                       requestLauncher: PlatformContract.RequestLauncher):
        BaseHttpDatasource(requestLauncher), AdvertContract.Repository {

    override val tag: String = (AdvertRepository::class.qualifiedName ?: "AdvertRepository")

    override suspend fun getAdvert(token: String, params: List<String>): PselResult<List<AdvertModel>> {
        return get(catalogProvider.adverts, token, params)
    }

    /**
     * The body is parsed with the stable configuration, so malformed JSON throws here. A top-level
     * array such as [{"name":"a"},{"name":"b"}] yields two models, each element re-serialized and
     * parsed by the string constructor.
     */
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        val jsonEl = Json(JsonConfiguration.Stable).parseJson(response.value)
        when(jsonEl) {
            is JsonArray -> {
                return jsonEl.asSequence().map { AdvertModel(it.toString()) }.toList() as T
            }
        }
        // Any non-array JSON value yields an empty list; the cast to T is unchecked.
        return emptyList<AdvertModel>() as T
    }
}
