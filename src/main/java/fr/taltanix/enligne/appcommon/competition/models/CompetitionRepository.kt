/*
 * Fetches competition events over HTTP through BaseHttpDatasource. The path is the catalog's
 * competition segment followed by the requested ids. manageResponse turns the raw response value
 * into event models with parseEvents.
 */
package fr.taltanix.enligne.appcommon.competition.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.competition.contracts.CompetitionContract
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.list.models.extensions.parseEvents
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

class CompetitionRepository(private val catalogProvider: CatalogContract.Provider, requestLauncher: PlatformContract.RequestLauncher) : BaseHttpDatasource(requestLauncher), CompetitionContract.Repository {
    /**
     * The literal is used only when qualifiedName is null.
     */
    override val tag = CompetitionRepository::class.qualifiedName ?: "CompetitionRepository"

    /**
     * For example, segment "c" with ids ["p1","p2"] gives "c/p1,p2". An empty id list gives "c/".
     */
    override suspend fun getCompetitions(token: String, ids: List<String>, params: List<String>): PselResult<List<EventModel>> = get(arrayOf(catalogProvider.competition, ids.joinToString(",")).joinToString("/"), token, params)

    /**
     * The parsed events are returned as whatever T the caller expects.
     */
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T = parseEvents(response.value) as T
}
