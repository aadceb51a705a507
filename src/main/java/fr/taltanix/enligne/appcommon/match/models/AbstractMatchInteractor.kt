/*
 * Loads match events page by page through a token-wrapped repository call and returns presenter
 * models built from every page loaded so far. getMatches records the requested page index, which
 * the params getter reads, so the index is set before the request map is built. Subclasses add
 * extra request entries, say whether a per-page event count is sent, and turn events into
 * presenter models.
 */
package fr.taltanix.enligne.appcommon.match.models

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.match.contracts.MatchContract
import fr.taltanix.enligne.appcommon.match.presenter.MatchPresenterModel
import fr.taltanix.enligne.appcommon.offer.filter.contracts.FilterContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

abstract class AbstractMatchInteractor(diConfig: DIConfig, private val tokenInteractor: TokenContract.Interactor) : MatchContract.Interactor {

    private val repository by lazy { diConfig.get<MatchContract.Repository>() }
    private val filterRepository by lazy { diConfig.get<FilterContract.Repository>() }

    protected val catalogProvider by lazy { diConfig.get<CatalogContract.Provider>() }

    /**
     * Starts at 1 and is overwritten by each getMatches call before params is read.
     */
    private var pageIndex = 1
    /**
     * Kept across calls. For example, page 1 with 10 events and then page 2 with 10 events leaves
     * 20 here.
     */
    private val currentData = mutableListOf<EventModel>()

    /**
     * Rebuilt on every read. Subclass entries from provideParams are added after the defaults.
     */
    private val params: UniversalLinkedMap<String, Any> get() {
        val params = UniversalLinkedMap<String, Any>().apply {
            this["eType"] = "G"
            this["breakdownEventsIntoDays"] = true
            this["pageIndex"] = pageIndex
            this["showPromotions"] = true
        }
        params.putAll(provideParams())
        return params
    }

    // Filter ids are sent with a "p" prefix
    protected open fun getIds(): List<String> =
        filterRepository.get(true).let { ids ->
            if(ids.isNotEmpty())
                ids.map { "p$it" }
            else
                listOf()
        }

    protected open fun provideParams(): UniversalLinkedMap<String, Any> = UniversalLinkedMap()

    protected abstract fun computeData(data: List<EventModel>): List<MatchPresenterModel>

    protected abstract fun isSport(): Boolean

    override suspend fun getMatches(pageIndex: Int): PselResult<List<MatchPresenterModel>> {
        this.pageIndex = pageIndex
        // params is read here, after the page index was stored.
        return tokenInteractor.executeWithToken<List<MatchPresenterModel>>(params) { token, params ->
            when(val result = repository.getMatches(token, getIds(), params, if(isSport()) catalogProvider.eventsPerPage else null)) {
                is PselResult.PselSuccess -> {
                    // Page 1 drops earlier results, so reloading from the start does not duplicate
                    // events.
                    if(pageIndex == 1) {
                        currentData.clear()
                        currentData.addAll(result.value)
                    } else
                        currentData.addAll(result.value)
                    // The whole accumulated list is converted, not only the new page, and the
                    // repository's token is passed on.
                    PselResult.PselSuccess(computeData(currentData), result.token)
                }
                is PselResult.PselFailure -> PselResult.PselFailure(result.pselError)
            }
        }
    }
}
