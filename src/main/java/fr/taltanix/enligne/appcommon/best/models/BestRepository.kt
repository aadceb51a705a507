package fr.taltanix.enligne.appcommon.best.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.best.contracts.BestContract
import fr.taltanix.enligne.appcommon.best.models.extensions.parseBests
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

/**
 * Datasource used to get the list of the best's sports events from backEnd
 *
 * @param catalogProvider The catalog Provider
 */
class BestRepository(private val catalogProvider: CatalogContract.Provider,
                     requestLauncher: PlatformContract.RequestLauncher
): BaseHttpDatasource(requestLauncher), BestContract.Repository {

    /**
     * The tag is taken from BaseHttpDatasource, not from this class, and falls back to an empty
     * string when the qualified name is unavailable.
     */
    override val tag: String = BaseHttpDatasource::class.qualifiedName ?: ""

    /**
     * Get a list of the best's sports events from backEnd
     *
     * @return A success response that contains a list of
     * events or a failure response in case of an error
     */
    suspend override fun getBest(token: String, params: List<String>): PselResult<List<EventModel>> {
        // The endpoint comes from the catalog provider; the response body is turned into events by
        // manageResponse.
        return get(catalogProvider.best, token, params)
    }

    /**
     * The result is always a list of events; the unchecked cast only holds when the caller expects
     * List<EventModel>.
     */
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        @Suppress("UNCHECKED_CAST")
        return parseBests(response.value) as T
    }
}
