/*
 * Fetches SportRadar stream data with a GET to the given URL and no headers, then converts the
 * response body through this package's parseData. The authorization argument is accepted to
 * satisfy the shared repository interface but does not reach the request.
 */
package fr.taltanix.enligne.appcommon.streaming.providers.spo.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.streaming.common.models.StreamingModel
import fr.taltanix.enligne.appcommon.streaming.providers.spo.contracts.SportRadarContract
import fr.taltanix.enligne.appcommon.streaming.providers.spo.models.extensions.parseData

internal class SportRadarRepository(requestLauncher: PlatformContract.RequestLauncher) : SportRadarContract.Repository,
    BaseHttpDatasource(requestLauncher) {

    /**
     * The type is inferred as String from the elvis expression, and the fallback literal matters
     * only if simpleName is null.
     */
    override val tag = SportRadarRepository::class.simpleName ?: "SportRadarRepository"

    override suspend fun loadStreaming(
        urlApi: String,
        authorization: String?
    ): PselResult<StreamingModel> {
        return get(urlApi)
    }

    /**
     * The cast is unchecked because T is erased, so a mismatch with parseData's result type fails
     * later, where the caller uses the value.
     */
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        @Suppress("UNCHECKED_CAST")
        return parseData(response.value) as T
    }

}
