/*
 * Loads leagues over HTTP through the base datasource. getLeagues hands the catalog's leagues
 * address, the token and the params to the inherited get. manageResponse turns the response body
 * into LeagueModel objects.
 */
package fr.taltanix.enligne.appcommon.offer.sport.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.offer.sport.contracts.SportContract
import fr.taltanix.enligne.appcommon.offer.sport.models.extensions.parseLeague
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonConfiguration

internal class SportRepository(private val catalogProvider: CatalogContract.Provider, requestLauncher: PlatformContract.RequestLauncher) : SportContract.Repository, BaseHttpDatasource(requestLauncher)
{
    /**
     * Falls back to the plain class name when qualifiedName returns null.
     */
    override val tag: String = SportRepository::class.qualifiedName ?: "SportRepository"

    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        // A body whose root is not a JSON array yields an empty list instead of failing; each
        // array element must be a JSON object and is converted by parseLeague. The unchecked cast
        // assumes T is List<LeagueModel>.
        return (Json(JsonConfiguration.Stable).parseJson(response.value) as? JsonArray)?.asSequence()?.map {
            parseLeague(it.jsonObject)
        }?.toList() as? T ?: listOf<LeagueModel>() as T
    }

    override suspend fun getLeagues(token: String, params: List<String>): PselResult<List<LeagueModel>> {
        return get(catalogProvider.leagues, token,params)
    }
}
