/*
 * Loads the events for the current filters and groups them into one presenter model per
 * competition. getCompetitions first builds the query map and then runs the repository call under
 * a token supplied by tokenInteractor. On success, computeData turns the flat events into groups
 * by walking the sport tree from eptRepository. Subclasses set isSport and can override
 * provideParams and getIds. The three repositories are resolved lazily from DIConfig on first use.
 */
package fr.taltanix.enligne.appcommon.competition.models

import fr.taltanix.enligne.appcommon.competition.contracts.CompetitionContract
import fr.taltanix.enligne.appcommon.competition.presenter.CompetitionPresenterModel
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.ept.contracts.EptContract
import fr.taltanix.enligne.appcommon.ept.models.extensions.deepestPaths
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.offer.filter.contracts.FilterContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

abstract class AbstractCompetitionInteractor(diConfig: DIConfig, private val tokenInteractor: TokenContract.Interactor) : CompetitionContract.Interactor {

    protected val eptRepository: EptContract.Repository by lazy {
        diConfig.get<EptContract.Repository>()
    }

    internal val repository : CompetitionContract.Repository by lazy {
        diConfig.get<CompetitionContract.Repository>()
    }

    private val filterRepository: FilterContract.Repository by lazy {
        diConfig.get<FilterContract.Repository>()
    }

    /**
     * When true, includeSport starts false for every sport, so no competition gets a SportModel.
     */
    abstract val isSport: Boolean

    protected open fun provideParams() = UniversalLinkedMap<String, Any>()

    private fun getParams(): UniversalLinkedMap<String, Any> {
        return UniversalLinkedMap<String, Any>().apply {
            put("eType", "R")
            put("breakdownEventsIntoDays", true)
            put("showPromotions", true)
            // Subclass entries are put after the three defaults.
            provideParams().forEach {
                this.put(it.key, it.value)
            }
        }
    }

    // Groups events by competition; outside a sport screen, only the first competition of each sport carries the sport header
    internal fun computeData(data: List<EventModel>): List<CompetitionPresenterModel> {
        val result = ArrayList<CompetitionPresenterModel>()

        // Output order follows getEpt and each sport's deepestPaths, not the order of data, and
        // events whose parent matches no deepest path are dropped.
        eptRepository.getEpt().forEach { sport ->
            var includeSport = !isSport

            sport.deepestPaths.forEach { paths ->
                val currentPaths = data.filter { it.parent == "p" + paths.id }
                // Empty competitions are skipped without using up the header: if a sport's first
                // path has no events, the next non-empty path gets the SportModel.
                if (currentPaths.isNotEmpty()) {
                    result.add(CompetitionPresenterModel(paths.desc, currentPaths,
                            if (includeSport) {
                                // A null sport code becomes an empty string.
                                CompetitionPresenterModel.SportModel(sport.code ?: "", sport.desc)
                            } else {
                                null
                            }))
                    // Cleared after the first non-empty competition, so later competitions of the
                    // same sport get null.
                    includeSport = false
                }
            }
        }
        return result
    }

    protected open fun getIds() : List<String> {
        val filters = filterRepository.get(true)
        // Each filter value gets a "p" prefix, the same prefix computeData matches parents against
        // (filter 42 becomes "p42"), and no filters give an empty list.
        return if (filters.isNotEmpty()) {
            filters.asSequence().map { "p$it" }.toList()
        } else {
            listOf()
        }
    }

    override suspend fun getCompetitions(): PselResult<List<CompetitionPresenterModel>> {
        // The token and params passed to the block come from executeWithToken, which receives the
        // map built by getParams.
        return tokenInteractor.executeWithToken(getParams()) { token, params ->
            when (val result = repository.getCompetitions(token, getIds(), params)) {
                is PselResult.PselSuccess -> {
                    PselResult.PselSuccess(computeData(result.value), result.token)
                }
                is PselResult.PselFailure -> {
                    // Rewrapped because the value type changes, and only pselError is carried
                    // over.
                    PselResult.PselFailure<List<CompetitionPresenterModel>>(result.pselError)
                }
            }
        }
    }
}
