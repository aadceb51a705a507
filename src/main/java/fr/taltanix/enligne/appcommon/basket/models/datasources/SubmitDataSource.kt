/*
 * Sends a list of potential bets as JSON to the account's asyncbs endpoint and turns the reply
 * into a bet request id. submit builds the URL from the catalog provider's lvsApiUrl and the
 * account id, serializes the bets in SubmitRequestModel and passes the result to the inherited
 * post. manageResponse reads the returned Location header as a Long.
 */
package fr.taltanix.enligne.appcommon.basket.models.datasources

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.PotentialBets
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

class SubmitDataSource(
    private val catalogProvider: CatalogContract.Provider,
    requestLauncher: PlatformContract.RequestLauncher
) :
    BaseHttpDatasource(requestLauncher), BasketContract.SubmitDataSource {

    /**
     * Falls back to the fixed string when the class has no qualified name.
     */
    override val tag: String = this::class.qualifiedName ?: "ConfirmDataSource"

    override suspend fun submit(
        token: String,
        accountId: Long,
        bets: List<PotentialBets>
    ): PselResult<Long> {
        // The query list adds showPromotions=true to the request.
        return post(
            "${catalogProvider.lvsApiUrl}/acc/$accountId/asyncbs",
            token,
            listOf("showPromotions=true"),
            Json(JsonConfiguration.Stable).stringify(SubmitRequestModel.serializer(), SubmitRequestModel(bets))
        )
    }

    // The bet request id is the last path segment of the Location header, 0 when absent
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {

        val location = response.headers?.get("Location")
        // For example, ".../asyncbs/123" yields 123, and a last segment that is not a number also
        // yields 0.
        val betRequestId = location?.split("/")?.lastOrNull()?.toLongOrNull() ?: 0L

        // Because of erasure the cast is unchecked, so the value stays a Long whatever T the
        // caller asks for.
        @Suppress("UNCHECKED_CAST")
        return betRequestId as T

    }

    /**
     * submit fills only bets, so lineId and originId keep their default values.
     */
    @Serializable
    data class SubmitRequestModel(
        val bets: List<PotentialBets>,
        val lineId: String = "1",
        val originId: Int = 11
    )

}
