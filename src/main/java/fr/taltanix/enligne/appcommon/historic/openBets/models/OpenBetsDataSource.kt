/*
 * Fetches one page of an account's open bets over HTTP. get builds the account path and the paging
 * query, then passes them and the token to the base class get. manageResponse decodes the response
 * body as OpenTransactionResponse and returns its transactions.
 */
package fr.taltanix.enligne.appcommon.historic.openBets.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.historic.openBets.contracts.OpenBetsContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

class OpenBetsDataSource(
    private val catalogProvider: CatalogContract.Provider,
    requestLauncher: PlatformContract.RequestLauncher
) :
    BaseHttpDatasource(requestLauncher), OpenBetsContract.DataSource {
    override val tag: String = OpenBetsDataSource::class.qualifiedName ?: "OpenBetsDataSource"

    /**
     * With strictMode off, the parser is less strict with JSON that does not exactly match the
     * model. The cast to T is unchecked, so the caller must expect the transactions type.
     */
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T =
        (Json(JsonConfiguration.Stable.copy(strictMode = false)).parse(

            OpenTransactionResponse.serializer(), response.value
        ).transactions as T)

    override suspend fun get(
        token: String,
        accountId: Long,
        pageIndex: Int,
        pageSize: Int
    ): PselResult<List<OpenTransaction>> {

        // For example, accountId 42 gives lvsApiUrl followed by "/acc/42/openbets".
        val path = catalogProvider.lvsApiUrl + "/acc/$accountId/openbets"
        // For example, pageSize 10 and pageIndex 0 give the list "pageSize=10", "pageIndex=0".
        val query =
            listOf("pageSize=${pageSize}", "pageIndex=${pageIndex}")

        return super.get(path, token, query, mapOf())
    }


}
