/*
 * Sends one keep-alive request over HTTP. fetch builds an account-scoped URL from the catalog's
 * API base, serializes the session id into a JSON body and issues a PUT through the inherited
 * request helper. The response body is never read.
 */
package fr.taltanix.enligne.appcommon.keepalive.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.keepalive.contracts.KeepAliveContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

class KeepAliveDataSource(private val catalogProvider: CatalogContract.Provider, requestLauncher: PlatformContract.RequestLauncher) : BaseHttpDatasource(requestLauncher), KeepAliveContract.DataSource {

    override val tag: String
        get() = this::class.qualifiedName ?: "KeepAliveDataSource"

    /**
     * Returns Unit whatever the response holds, so fetch never parses a payload and its result
     * carries no data of its own.
     */
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T = Unit as T

    override suspend fun fetch(token: String, accountId: Long, sessionId: String): PselResult<Unit> =
        put(
            "${catalogProvider.lvsApiUrl}/acc/$accountId/xeres/keep",
            token,
            body = Json(JsonConfiguration.Stable).stringify(KeepAliveBody.serializer(), KeepAliveBody(sessionId))
        )

    /**
     * Serializes as a JSON object whose single key is sessionId.
     */
    @Serializable
    data class KeepAliveBody(val sessionId: String)
}
