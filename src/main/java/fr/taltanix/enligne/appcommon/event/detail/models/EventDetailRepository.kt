/*
 * Loads one event over HTTP from the catalog's event detail endpoint and turns the response into
 * an EventModel with parseEvent.
 */
package fr.taltanix.enligne.appcommon.event.detail.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.detail.contracts.EventDetailContract
import fr.taltanix.enligne.appcommon.event.detail.models.extensions.parseEvent
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

internal class EventDetailRepository(private val catalogProvider: CatalogContract.Provider, requestLauncher: PlatformContract.RequestLauncher) :
    BaseHttpDatasource(requestLauncher), EventDetailContract.Repository {

    /**
     * Falls back to the plain class name when the qualified name is null.
     */
    override val tag: String = EventDetailRepository::class.qualifiedName ?: "EventDetailRepository"

    /**
     * The path is the endpoint, then "/" and the id, for example ".../e42" for the ids the
     * interactor builds.
     */
    override suspend fun getEvent(token: String, id: String, params: List<String>): PselResult<EventModel> =
        get("${catalogProvider.eventDetail}/$id", token, params)

    /**
     * The parsed event is cast to the caller's T without a check.
     */
    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T =
        this.parseEvent(json = response.value) as T
}
