/*
 * Loads live events over HTTP through the inherited get, trying a delta address keyed by a basket
 * token before the full live list. Each response body is parsed twice in manageResponse: once into
 * news, kept for getNews, and once into a pair of the next basket token and the lives. getNews
 * therefore reflects only the last parsed response, and is null before any response.
 */
package fr.taltanix.enligne.appcommon.live.list.models

import fr.taltanix.enligne.appcommon.base.models.BaseHttpDatasource
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.live.list.models.extensions.parseLives
import fr.taltanix.enligne.appcommon.news.contracts.NewsContract
import fr.taltanix.enligne.appcommon.news.models.NewsModel
import fr.taltanix.enligne.appcommon.news.models.extensions.parseNews
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

class LiveRepository(private val catalogProvider: CatalogContract.Provider, requestLauncher: PlatformContract.RequestLauncher): BaseHttpDatasource(requestLauncher),
    LiveContract.Repository, NewsContract.Repository {

    /**
     * News from the most recent response; null until manageResponse first runs.
     */
    private var newsData: List<NewsModel>? = null

    override val tag = LiveRepository::class.qualifiedName ?: "LiveRepository"

    override suspend fun getLives(token: String, toBasket: String?, params: List<String>): PselResult<Pair<String, List<LiveModel>>> {
        // Try the delta feed first, fall back to the full live list
        if(toBasket != null) {
            // The delta result is returned only when non-null; a null result falls through to the
            // full list below.
            get<Pair<String, List<LiveModel>>>("${catalogProvider.liveDelta}/$toBasket", token, params)?.let {
                return it
            }
        }

        return get(catalogProvider.liveInitial, token, params)
    }

    override fun getNews(): List<NewsModel>? = newsData

    override fun <T> manageResponse(response: PlatformContract.RequestResponse): T {
        // News is stored before the lives are parsed, so it is updated even if parseLives then
        // throws.
        newsData = parseNews(response.value)
        // Relies on callers asking for T as Pair<String, List<LiveModel>>, which getLives does.
        return parseLives(response.value) as T
    }
}
