/*
 * Requests cash-out quotes for an account and decodes them into a list. fetchCashout posts the
 * serialized CashoutQuoteRequests to lvsApiUrl plus /acc/{accountId}/co/quote through the
 * inherited post helper. The manageResponse override parses the body as CashOutQuoteResponse and
 * returns only its cashOutQuotes list.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

internal class CashoutDataSource(
    private val catalogProvider: CatalogContract.Provider,
    requestLauncher: PlatformContract.RequestLauncher
) : BaseHttpDatasource(requestLauncher), CashoutContract.ValidateDataSource {

    override val tag: String =
        CashoutDataSource::class.qualifiedName ?: "CashoutDataSource"

    override suspend fun fetchCashout(
        token: String,
        accountId: Long,
        request: CashoutQuoteRequests
    ): PselResult<List<CashOutQuote>> {
        // The request body uses the strict Stable settings, while the reply is parsed leniently in
        // manageResponse.
        return post(
            url = catalogProvider.lvsApiUrl + "/acc/$accountId/co/quote",
            token = token,
            body = Json(JsonConfiguration.Stable).stringify(CashoutQuoteRequests.serializer(), request)
        )
    }

    // Non-strict parsing so that unknown keys in the response are ignored
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T = run {
        // cashOutQuotes has no default, so a reply lacking it fails to parse, while an empty array
        // yields an empty list; the unchecked cast requires T to be List<CashOutQuote>.
        Json(JsonConfiguration.Stable.copy(strictMode = false))
            .parse(CashOutQuoteResponse.serializer(), response.value)
            .cashOutQuotes
    } as T
}
