/*
 * Confirms an asynchronous bet slip with a PUT to the same account and bet slip path used for
 * status checks. The transaction action and promotion maps are sent as a JSON body. The result
 * does not come from the body: manageResponse reads an expected wait in milliseconds from a
 * response header.
 */
package fr.taltanix.enligne.appcommon.basket.models.datasources

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

class ConfirmDataSource(
    private val catalogProvider: CatalogContract.Provider,
    requestLauncher: PlatformContract.RequestLauncher
) : BaseHttpDatasource(requestLauncher), BasketContract.ConfirmDataSource {

    override val tag = this::class.qualifiedName ?: "ConfirmDataSource"

    override suspend fun confirm(
        token: String,
        accountId: Long,
        betSlipId: Long,
        sessionId: String,
        transactionActionMap: Map<String, String>,
        transactionCampainPromotionMap: Map<String, List<Long>>?
    ): PselResult<Long> {
        // The session id travels as the externalSessionId query parameter. The parameter
        // transactionCampainPromotionMap is stored in the field transactionCampaignPromotionIdMap,
        // so the JSON key follows the field name.
        return put(
            "${catalogProvider.lvsApiUrl}/acc/$accountId/asyncbs/$betSlipId", token, listOf(
                "externalSessionId=$sessionId",
                "showPromotions=true"
            ), Json(JsonConfiguration.Stable).stringify(
                ConfirmRequestModel.serializer(),
                ConfirmRequestModel(transactionActionMap, transactionCampainPromotionMap)
            )
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        // A missing header map, a missing header or a non-numeric value all give 0L. For example,
        // "1500" gives 1500L. T must be Long, matching confirm's result type.
        return (response.headers?.get("X-LVS-ExpectedWait-Millis")?.toLongOrNull() ?: 0L) as T
    }

    /**
     * confirm never sets originId, so every request carries the default 11.
     */
    @Serializable
    data class ConfirmRequestModel(
        val transactionActionMap: Map<String, String>,
        val transactionCampaignPromotionIdMap: Map<String, List<Long>>?,
        val originId: Int = 11
    )
}
