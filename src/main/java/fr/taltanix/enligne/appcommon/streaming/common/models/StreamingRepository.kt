/*
 * Fetches the streaming descriptor for a content id over HTTP, building the address from the
 * catalog's streaming base URL and the current user's id; manageResponse turns the raw body into
 * the caller's type with parseData.
 */
package fr.taltanix.enligne.appcommon.streaming.common.models

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.streaming.common.contracts.StreamingContract
import fr.taltanix.enligne.appcommon.streaming.common.models.extensions.parseData

class StreamingRepository(
    private val catalogProvider: CatalogContract.Provider,
    private val userRepository: UserContract.Repository,
    requestLauncher: PlatformContract.RequestLauncher
) : BaseHttpDatasource(requestLauncher), StreamingContract.Repository {

    override val tag = StreamingRepository::class.simpleName ?: "StreamingRepository"

    /**
     * For id "42" the request goes to streamingUrl + "/42", with userId as its only query
     * parameter.
     */
    override suspend fun loadStreamingUrl(id: String): PselResult<ApiStreamingModel> =
        get(url = "${catalogProvider.streamingUrl}/${id}",
            params = listOf("userId=${userRepository.id}"))


    /**
     * The cast to T is unchecked, so a mismatched type only shows where the value is used.
     */
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        return parseData(response.value) as T
    }

}
