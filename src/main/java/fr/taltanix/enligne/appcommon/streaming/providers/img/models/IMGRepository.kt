/*
 * Fetches IMG stream data with a plain GET through the shared HTTP datasource and turns the
 * response body into the result with this package's own parseData. loadStreaming sends no headers,
 * so the authorization argument does not reach the request.
 */
package fr.taltanix.enligne.appcommon.streaming.providers.img.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.streaming.common.models.StreamingModel
import fr.taltanix.enligne.appcommon.streaming.providers.img.contracts.IMGContract
import fr.taltanix.enligne.appcommon.streaming.providers.img.models.extensions.parseData

internal class IMGRepository(
    requestLauncher: PlatformContract.RequestLauncher
) : IMGContract.Repository, BaseHttpDatasource(requestLauncher) {

    override val tag: String = IMGRepository::class.simpleName ?: "IMGRepository"

    override suspend fun loadStreaming(
        urlApi: String,
        authorization: String?
    ): PselResult<StreamingModel> {
        return get(urlApi)
    }

    /**
     * The cast is unchecked because T is erased, so if a caller expects a type other than
     * parseData's result, the failure shows up where the value is used, not here.
     */
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        @Suppress("UNCHECKED_CAST")
        return parseData(response.value) as T
    }

}
