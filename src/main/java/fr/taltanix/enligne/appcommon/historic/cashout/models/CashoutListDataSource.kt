/*
 * Fetches one page of an account's open bets, limited to those eligible for cashout, and turns the
 * JSON reply into a list of OpenTransaction. fetchCashoutList builds the query and URL and returns
 * the result of the inherited get, wrapped in PselResult. manageResponse is the override that
 * parses a reply body into that list.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.historic.openBets.models.OpenTransaction
import fr.taltanix.enligne.appcommon.historic.openBets.models.OpenTransactionResponse
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

class CashoutListDataSource(
    private val catalogProvider: CatalogContract.Provider,
    requestLauncher: PlatformContract.RequestLauncher
) : BaseHttpDatasource(requestLauncher), CashoutContract.ListDataSource {

    override final val tag: String = CashoutListDataSource::class.qualifiedName ?: "CashoutListDataSource"

    override suspend fun fetchCashoutList(
        token: String,
        accountId: Long,
        pageIndex: Int,
        pageSize: Int
    ): PselResult<List<OpenTransaction>> {
        // Only bets with cashoutEligible=true are asked for; pageIndex and pageSize are sent as
        // given, with no range check.
        val params = listOf("pageSize=$pageSize", "pageIndex=$pageIndex", "cashoutEligible=true")
        return this.get("${this.catalogProvider.lvsApiUrl}/acc/${accountId}/openbets", token, params)
    }

    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        // With strictMode off, keys in the reply that OpenTransactionResponse does not declare do
        // not make parsing fail.
        val coreResponse = Json(JsonConfiguration.Stable.copy(strictMode = false))
            .parse(OpenTransactionResponse.serializer(), response.value)
        // Only the transactions list is returned; any other field of the reply is dropped.
        return coreResponse.transactions as T
    }
}
