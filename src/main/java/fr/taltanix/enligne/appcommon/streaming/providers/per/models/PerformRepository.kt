/*
 * Fetches Perform stream data with an authenticated GET. The caller's token goes into a Bearer
 * Authorization header, and the catalog provider's lvsApiUrl is sent as the Referer. The response
 * body is turned into the result by this package's parseData.
 */
package fr.taltanix.enligne.appcommon.streaming.providers.per.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.streaming.common.models.StreamingModel
import fr.taltanix.enligne.appcommon.streaming.providers.per.contracts.PerformContract
import fr.taltanix.enligne.appcommon.streaming.providers.per.models.extensions.parseData

internal class PerformRepository(
    private val catalogProvider: CatalogContract.Provider,
    requestLauncher: PlatformContract.RequestLauncher
) : PerformContract.Repository, BaseHttpDatasource(requestLauncher) {

    /**
     * This getter is computed on every read rather than stored, and the literal fallback applies
     * only if simpleName is null.
     */
    override val tag: String
        get() = PerformRepository::class.simpleName ?: "PerformRepository"

    override suspend fun loadStreaming(
        urlApi: String,
        authorization: String?
    ): PselResult<StreamingModel> {
        // Both header values are read on each call, so the request always carries the catalog
        // provider's current lvsApiUrl.
        return get(
            url = urlApi,
            headers = mapOf(
                "Authorization" to "Bearer $authorization",
                "Referer" to catalogProvider.lvsApiUrl
            )
        )
    }

    /**
     * As in the other providers, this cast is unchecked, and a type mismatch surfaces where the
     * result is used.
     */
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        @Suppress("UNCHECKED_CAST")
        return parseData(response.value) as T
    }
}
