/*
 * Sends cash-out submission and status-check requests for an account to the catalog's lvsApiUrl
 * and decodes their replies. submit posts the serialized CashoutSubmitRequest to
 * /acc/{accountId}/co through the inherited post helper. checkStatus puts the same body to that
 * path plus /{transactionId}/status through the inherited put helper. The manageResponse override
 * decodes every response body as CashOutConfirmationResponse, whatever type the caller asks for.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.HttpConst
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutConfirmationContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

internal class CashoutConfirmationDataSource(
    private val catalogProvider: CatalogContract.Provider,
    requestLauncher: PlatformContract.RequestLauncher
) : BaseHttpDatasource(requestLauncher), CashoutConfirmationContract.DataSource {

    /**
     * Falls back to the literal class name when qualifiedName is null, which Kotlin returns for
     * local or anonymous classes.
     */
    override val tag: String =
        CashoutConfirmationDataSource::class.qualifiedName ?: "CashoutConfirmationDataSource"

    override suspend fun submit(
        token: String,
        accountId: Long,
        request: CashoutSubmitRequest
    ): PselResult<CashOutConfirmationResponse> {
        return post(
            url = catalogProvider.lvsApiUrl + "/acc/$accountId/co",
            token = token,
            body = Json(JsonConfiguration.Stable).stringify(CashoutSubmitRequest.serializer(), request)
        )
    }

    override suspend fun checkStatus(
        token: String,
        accountId: Long,
        request: CashoutSubmitRequest
    ): PselResult<CashOutConfirmationResponse> {
        // transactionId is read from the request itself, so the path and the body always name the
        // same transaction.
        return put(
            url = catalogProvider.lvsApiUrl + "/acc/$accountId/co/${request.transactionId}/status",
            token = token,
            body = Json(JsonConfiguration.Stable).stringify(CashoutSubmitRequest.serializer(), request)
        )
    }

    // Non-strict parsing so that unknown keys in the response are ignored
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        // Always decodes CashOutConfirmationResponse and casts it unchecked to T, so callers must
        // expect exactly that type.
        return Json(JsonConfiguration.Stable.copy(strictMode = false)).parse(
            CashOutConfirmationResponse.serializer(),
            response.value
        ) as T
    }

    /**
     * A getter, so a new single-element list holding HttpConst.errorLive is built on each read.
     */
    override val httpCodesForResume get() = listOf(HttpConst.errorLive)
}
