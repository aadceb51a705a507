/*
 * Fetches events over HTTP for a list of ids. It tries the match endpoint first and the
 * competition endpoint second, using the same token and params. Every response body is turned into
 * events with parseEvents.
 */
package fr.taltanix.enligne.appcommon.match.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.list.models.extensions.parseEvents
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.match.contracts.MatchContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

class MatchRepository(
    private val catalogProvider: CatalogContract.Provider,
    requestLauncher: PlatformContract.RequestLauncher
) : BaseHttpDatasource(requestLauncher), MatchContract.Repository {

    /**
     * Falls back to the plain name when Kotlin gives no qualified name, as with local or anonymous
     * classes.
     */
    override val tag = MatchRepository::class.qualifiedName ?: "MatchRepository"

    /**
     * With take 3 and ids a and b, the first URL is match/3/a,b. If that get returns null,
     * competition/a,b is requested and its result is returned unchanged.
     */
    override suspend fun getMatches(
        token: String,
        ids: List<String>,
        params: List<String>,
        take: Int?
    ): PselResult<List<EventModel>> {
        // Without a page size, or when the match request yields nothing, fall back to the competition endpoint
        take?.run {
            val url = "${catalogProvider.match}/$take/${ids.joinToString(",")}"
            get<List<EventModel>>(url, token, params)?.run { return this }
        }
        val url = "${catalogProvider.competition}/${ids.joinToString(",")}"
        return get(url, token, params)
    }

    /**
     * Whatever T a call asks for, the body is parsed as events and then cast to T.
     */
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T = parseEvents(response.value) as T
}
