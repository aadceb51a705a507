/*
 * Writes an account's basket setting over HTTP. set wraps the string value in a
 * BasketSettingsEntity, serializes it to JSON and sends it with put to the same /acc/accountId
 * path the get source reads, and manageResponse parses the reply back into an entity.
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

class BasketSettingsSetDatasource (
    private val catalogProvider: CatalogContract.Provider,
    requestLauncher: PlatformContract.RequestLauncher
) : BaseHttpDatasource(requestLauncher), BasketSettingsContract.SetDataSource {

    /**
     * Falls back to the fixed string when qualifiedName returns null.
     */
    override val tag = BasketSettingsSetDatasource::class.qualifiedName ?: "BasketSettingsSetDataSource"


    override suspend fun set(
        token: String,
        accountId: Long,
        value: String
    ): PselResult<BasketSettingsEntity> {
        val requestUrl = "${catalogProvider.lvsApiUrl}/acc/$accountId"
        // The request body is written with the plain Stable configuration, while replies are read
        // with strictMode off.
        val requestBody = Json(
                JsonConfiguration.Stable
        ).stringify(BasketSettingsEntity.serializer(), BasketSettingsEntity(value))

        // Passes an empty list as the third argument, so only the token and the JSON body go with
        // this put.
        return put(requestUrl, token, emptyList(), requestBody)
    }

    /**
     * Parses replies the same way as the get source, ignoring unknown keys, and casts the entity
     * to the caller's T.
     */
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T? {
        return Json(
            JsonConfiguration.Stable.copy(strictMode = false)
        ).parse(BasketSettingsEntity.serializer(), response.value) as T
    }

}
