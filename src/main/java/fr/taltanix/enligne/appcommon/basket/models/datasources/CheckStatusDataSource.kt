/*
 * Fetches the status of an asynchronous bet slip for one account over HTTP and turns the reply
 * into a CheckStatusEntity. checkStatus builds the request URL from the catalog provider's API
 * base address and hands it, with the token and query flags, to the inherited get. manageResponse
 * is the override that parses a response body into that entity.
 */
package fr.taltanix.enligne.appcommon.basket.models.datasources

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.entities.CheckStatusEntity
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

class CheckStatusDataSource(
    private val catalogProvider: CatalogContract.Provider,
    requestLauncher: PlatformContract.RequestLauncher
) : BaseHttpDatasource(requestLauncher), BasketContract.CheckStatusDataSource {

    /**
     * qualifiedName is null for anonymous and local classes, so the fixed string keeps the tag
     * non-null.
     */
    override val tag = this::class.qualifiedName ?: "CheckStatusDataSource"

    override suspend fun checkStatus(
        token: String, accountId: Long, betSlipId: Long
    ): PselResult<CheckStatusEntity> {
        // Both query flags are always sent, asking for potential rewards and promotions in the
        // status.
        return get(
            "${catalogProvider.lvsApiUrl}/acc/$accountId/asyncbs/$betSlipId", token, listOf(
                "includeAllPotentialRewards=true",
                "showPromotions=true"
            )
        )
    }

    /**
     * The cast to T is unchecked, so a caller expecting anything other than CheckStatusEntity
     * fails only later, where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        // Non-strict parsing so that unknown fields in the response are tolerated
        return Json(JsonConfiguration.Stable.copy(strictMode = false))
            .parse(CheckStatusEntity.serializer(), response.value) as T
    }
}
