/*
 * Fetches an account's basket settings over HTTP. get builds the account URL from the catalog
 * provider's lvsApiUrl and delegates to the inherited get, and manageResponse turns the response
 * body into a BasketSettingsEntity.
 */
package fr.taltanix.enligne.appcommon.basket.settings.datasources

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract
import fr.taltanix.enligne.appcommon.basket.settings.entities.BasketSettingsEntity
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

class BasketSettingsGetDataSource(private val catalogProvider: CatalogContract.Provider,
                                  requestLauncher: PlatformContract.RequestLauncher)
    : BaseHttpDatasource(requestLauncher), BasketSettingsContract.GetDataSource {

    /**
     * Falls back to the fixed string when qualifiedName returns null.
     */
    override val tag = BasketSettingsGetDataSource::class.qualifiedName ?: "BasketSettingsGetDataSource"

    override suspend fun get(token: String, accountId: Long): PselResult<BasketSettingsEntity> {
        // With lvsApiUrl U and accountId 42, the URL is U/acc/42.
        val requestUrl = "${catalogProvider.lvsApiUrl}/acc/$accountId"

        return get(requestUrl, token)
    }

    /**
     * Parsing uses the Stable configuration with strictMode off, so extra keys in the body do not
     * fail decoding; the entity is cast to the caller's T.
     */
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T? {
        return Json(
            JsonConfiguration.Stable.copy(strictMode = false)
        ).parse(BasketSettingsEntity.serializer(), response.value) as T
    }

}
