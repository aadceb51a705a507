/*
 * Fetches one live event's detail over HTTP through the base datasource and parses the reply into
 * a LiveModel. getLive builds the URL from the catalog's live detail path and the id, and it adds
 * the basket origin as a parameter when one is given. manageResponse turns the response value into
 * the model with parseLive.
 */
package fr.taltanix.enligne.appcommon.live.detail.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailContract
import fr.taltanix.enligne.appcommon.live.detail.models.extensions.parseLive
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

class LiveDetailRepository(private val catalogProvider: CatalogContract.Provider, requestLauncher: PlatformContract.RequestLauncher) : BaseHttpDatasource(
    requestLauncher
), LiveDetailContract.Repository {

    /**
     * Falls back to a fixed name when the class has no qualified name.
     */
    override val tag: String = LiveDetailRepository::class.qualifiedName ?: "LiveDetailRepository"

    override suspend fun getLive(
        token: String,
        id: String,
        toBasket: String?,
        params: List<String>
    ): PselResult<Pair<String, LiveModel>> {
        var params = params
        val url = catalogProvider.liveDetail + "/" + id
        if (toBasket != null) {
            // Copies the list with the from entry appended, so a toBasket of 7 adds from=7.
            params = listOf(*params.toTypedArray(), "from=$toBasket")
        }
        return get(url, token, params)
    }

    /**
     * This method is used to parse response into object
     * @param [response]: response of server request
     * @return object of type T which will contain data
     */
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        // The cast to T is unchecked, so callers must expect the type that parseLive returns.
        return parseLive(response.value) as T
    }
}
