/*
 * Fetches one page of settled bets over HTTP. get builds the account's settledbets URL from the
 * catalog's API base and sends the token and paging query through the inherited get. The response
 * body then goes to manageResponse, which decodes it into the list of transactions.
 */
package fr.taltanix.enligne.appcommon.historic.settledBets.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.historic.settledBets.contracts.SettledBetsContracts
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

class SettledBetsDataSource(private val catalogProvider: CatalogContract.Provider, requestLauncher: PlatformContract.RequestLauncher) :
  BaseHttpDatasource(requestLauncher), SettledBetsContracts.DataSource {

  override val tag: String = SettledBetsDataSource::class.qualifiedName ?: "SettledBetsDataSource"

  /**
   * pageSize has no default here because it inherits the default of 10 from the interface.
   */
  override suspend fun get(
    token: String,
    accountId: Long,
    pageIndex: Int,
    pageSize: Int
  ): PselResult<List<SettledTransaction>> {
    // For example, accountId 42 gives "<lvsApiUrl>/acc/42/settledbets".
    val path = "${catalogProvider.lvsApiUrl}/acc/$accountId/settledbets"
    // With pageIndex 0 and pageSize 10 this gives "pageSize=10" and "pageIndex=0", in that order.
    val query = listOf("pageSize=$pageSize", "pageIndex=$pageIndex")
    return get(path, token, query)
  }

  override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
    // Non-strict parsing so unknown fields in the response are tolerated
    val json = Json(JsonConfiguration.Stable.copy(strictMode = false))
    val generateTransactions: SettledTransactionResponse = json.parse(SettledTransactionResponse.serializer(), response.value)
    // The cast is unchecked because of erasure, so it only holds when the caller expects
    // List<SettledTransaction>; any other T fails later where the value is used.
    return generateTransactions.transactions as T
  }
}
