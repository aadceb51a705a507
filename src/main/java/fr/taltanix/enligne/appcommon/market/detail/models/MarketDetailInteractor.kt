/*
 * Builds market detail data from the event held in the market repository. It keeps markets that
 * are visible and have a visible outcome, then narrows them by the selected type filters. It lays
 * each market's outcomes out as rows and truncates long markets until they are expanded.
 * getFilters builds the type id list that manageMarketType and getMarkets read, so it must run
 * first to match the current event. Expansion state and selected types persist in this instance,
 * while event data is reread on every call.
 */
package fr.taltanix.enligne.appcommon.market.detail.models

import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.event.common.models.PathModel
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.market.common.models.MarketModel
import fr.taltanix.enligne.appcommon.market.detail.contracts.MarketDetailContract
import fr.taltanix.enligne.appcommon.market.detail.models.extensions.getClassicMatrix
import fr.taltanix.enligne.appcommon.market.detail.models.extensions.getCorrectScoreMatrix
import fr.taltanix.enligne.appcommon.market.detail.presenters.FilterModel
import fr.taltanix.enligne.appcommon.market.detail.presenters.MarketDetailModel
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract

internal class MarketDetailInteractor(private val diConfig: DIConfig) : MarketDetailContract.Interactor {

    /**
     * Resolved from diConfig on first use. Every getter rereads whatever event this repository
     * currently caches.
     */
    private val repository: MarketContract.Repository by lazy { diConfig.get<MarketContract.Repository>() }
    private val outcomeRepository: OutcomeContract.Repository by lazy { diConfig.get<OutcomeContract.Repository>() }
    /**
     * Expansion state per market id. A missing entry counts as false, which means the market is
     * truncated.
     */
    private val marketsState: MutableMap<Long, Boolean> = mutableMapOf()
    /**
     * Selected type group ids. The value -1 stands for markets with no known group, and an empty
     * list means no filtering.
     */
    private var selectedMarketTypes: MutableList<Int> = mutableListOf()
    /**
     * Known type group ids in filter order, rebuilt by getFilters. A filter position p with 1 ≤ p
     * ≤ size maps to index p - 1.
     */
    private val marketTypeIds = mutableListOf<Int>()

    override fun isRank(): Boolean {
        return repository.getData().isRank
    }

    override fun isLive(): Boolean {
        return repository.isLive()
    }

    override fun isCombiboost(): Boolean {
        return repository.getData().promos.isNotEmpty()
    }

    override fun getEventName(): String {
        return repository.getData().desc
    }

    override fun getMarkets(): List<MarketDetailModel> {

        val markets = mutableListOf<MarketDetailModel>();

        repository.getData().markets
                .asSequence()
                .filter {
                    if (displayMarket(it)) {
                        // A market is kept when nothing is selected or it shares a group with the
                        // selection. Otherwise it is kept only if -1 is selected and none of its
                        // groups is a known type. That last test passes for every market while
                        // marketTypeIds is still empty.
                        if (selectedMarketTypes.isEmpty() || selectedMarketTypes.intersect(it.marketTypeDisplayGroupIds).any()) {
                            true
                        } else if (selectedMarketTypes.contains(-1) && marketTypeIds.none { id: Int -> it.marketTypeDisplayGroupIds.contains(id) }) {
                            true
                        } else {
                            false
                        }
                    } else {
                        false;
                    }
                }
                .forEach {

                    val outcomes = it.outcomes
                            .asSequence()
                            .filter { !it.isHidden }
                            .toList()
                    // Correct score markets get a row matrix plus column titles from
                    // getCorrectScoreMatrix. Any other style falls back to getClassicMatrix, with
                    // no titles.
                    var matrix = when (it.style) {
                        MarketListContract.MarketType.CORRECT_SCORE -> {
                            getCorrectScoreMatrix(outcomes)
                        }
                        else -> null
                    }
                    var columnTitles = matrix?.second ?: emptyList<Int>()
                    var outcomeMatrix = matrix?.first ?: getClassicMatrix(outcomes)
                    // Null when the market is short enough never to fold: up to 2 rows for correct
                    // score, up to 6 otherwise. Example: a classic market with 9 rows and no
                    // stored state gives false, so only its first 6 rows are kept.
                    val isFolded =
                        if (outcomeMatrix.size > 2 && it.style == MarketListContract.MarketType.CORRECT_SCORE
                            || outcomeMatrix.size > 6
                        ) marketsState[it.id]
                                ?: false else null

                    if (isFolded == false) {

                        when (it.style) {
                            MarketListContract.MarketType.CORRECT_SCORE -> outcomeMatrix =
                                outcomeMatrix.take(2)
                            else -> {
                                outcomeMatrix = outcomeMatrix.take(6)
                            }
                        }
                    }

                    // Correct score markets carry the two team names around a middle label as
                    // column headers. Other styles get an empty list.
                    markets.add(MarketDetailModel(it,
                            if (it.style == MarketListContract.MarketType.CORRECT_SCORE) listOf(
                                    repository.getData().team1,
                                    "N",
                                    repository.getData().team2
                            ) else listOf<String>(),
                            outcomeMatrix, columnTitles, isFolded));
                }

        return markets;
    }

    override fun getFilters(): List<FilterModel> {

        val filters = mutableListOf<FilterModel>()
        // Rebuilt on each call, following the iteration order of marketTypeGroups and keeping only
        // groups that some displayable market uses.
        this.marketTypeIds.clear()

        val marketTypes = mutableSetOf<Int>()

        var isOtherMarket = false
        repository.getData().markets.asSequence()
            .filter { displayMarket(it) }
            .forEach { market ->
                marketTypes.addAll(market.marketTypeDisplayGroupIds)

                if (!isOtherMarket
                    && (market.marketTypeDisplayGroupIds.isEmpty()
                    || market.marketTypeDisplayGroupIds.none { repository.getData().marketTypeGroups.keys.contains(it) })
                ) {
                    // Market doesn't have any marketTypeGroup in response 'marketType' of backend.
                    isOtherMarket = true
                }
            }

        for ((key, value) in repository.getData().marketTypeGroups) {
            if (marketTypes.contains(key)) {
                this.marketTypeIds.add(key)
                filters.add(FilterModel(value, selectedMarketTypes.contains(key)))
            }
        }

        // Clean selected types, can be the case when previous filters are no longer available.
        selectedMarketTypes = selectedMarketTypes.filter { it in marketTypeIds || it == -1 }
                .toMutableList()

        // don't display filters if there is no known type
        if (marketTypeIds.isNotEmpty()) {
            // The all-types entry sits at position 0 and the other-markets entry comes last,
            // matching the positions manageMarketType decodes. With no known type, the list stays
            // empty.
            filters.add(0, FilterModel("Tous les paris", selectedMarketTypes.isEmpty()))

            if (isOtherMarket) {
                filters.add(FilterModel("Autres paris", selectedMarketTypes.contains(-1)))
            }
        }

        return filters
    }

    override fun manageMarketState(id: Long) {
        val state = marketsState[id]
        // Toggles the state: a missing or false value becomes true (full rows), and true becomes
        // false.
        marketsState[id] = state == null || state == false
    }

    override fun manageMarketType(position: Int) {

        if (position == 0) {
            // Clear all selected filters
            selectedMarketTypes.clear()
        } else if (position == marketTypeIds.count() + 1) {

            if (selectedMarketTypes.contains(-1)) { // Remove unknown type id
                selectedMarketTypes.remove(-1)
            } else { // Add unknown type id
                selectedMarketTypes.add(-1)
            }

        } else {
            // Retrieve unique id by market type
            val id = marketTypeIds.elementAt(position - 1)
            // With marketTypeIds [4, 7], position 2 toggles 7 here, while position 3 has already
            // taken the branch above and toggled -1.
            if (selectedMarketTypes.contains(id)) {
                selectedMarketTypes.remove(id)
            } else {
                selectedMarketTypes.add(id)
            }
        }
    }

    /**
     * Display market
     * - is market visible
     * - has at least one visible outcome
     *
     * @param market
     * @return true if market is displayable
     */
    private fun displayMarket(market: MarketModel): Boolean {
        return !market.isHidden && market.outcomes
                .asSequence()
                .filter { !it.isHidden }
                .toList()
                .isNotEmpty()
    }

    /**
     * Hands the first market with this id, together with the live flag, to the outcome repository.
     * An unknown id leaves that repository unchanged.
     */
    override fun cacheMarket(id: Long) {

        val market = repository
                .getData()
                .markets
                .firstOrNull { it.id == id }

        if (market != null) {
            outcomeRepository.cacheData(market, repository.isLive())
        }
    }

    override fun getPath(): PathModel = repository.getData().path

    override fun getCode(): String = repository.getData().code

    companion object {
        private const val maxLineClassic = 6
        private const val maxLineCorrectScore = 2
    }
}
