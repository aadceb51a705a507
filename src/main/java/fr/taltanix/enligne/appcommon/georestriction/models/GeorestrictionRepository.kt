/*
 * Fetches the georestriction status over HTTP and decodes each response body into a
 * GeorestrictionModel. The catalog provider from the DI container supplies both the request URL
 * and the enabled flag. The repository then hands that URL to the inherited get, and
 * manageResponse supplies the decoding step to the base datasource.
 */
package fr.taltanix.enligne.appcommon.georestriction.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.georestriction.contracts.GeorestrictionContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

class GeorestrictionRepository(
    diConfig: DIConfig
) : BaseHttpDatasource(diConfig.get()), GeorestrictionContract.Repository {

    private val catalogProvider: CatalogContract.Provider by diConfig.inject()

    override val tag: String = GeorestrictionRepository::class.toString()

    override suspend fun getGeorestriction(): PselResult<GeorestrictionModel> {
        return get(catalogProvider.georestrictionUrl)
    }

    override fun isGeorestrictionEnabled(): Boolean {
        return catalogProvider.georestrictionEnabled
    }

    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        // Parses the raw body with the stable JSON configuration and casts the model to the
        // caller's T. Malformed JSON throws out of this method, and missing fields take the
        // model's fallbacks.
        return Json(JsonConfiguration.Stable).parse(GeorestrictionModel.serializer(), response.value) as T
    }
}
