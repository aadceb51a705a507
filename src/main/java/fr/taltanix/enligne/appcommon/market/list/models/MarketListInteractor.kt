/*
 * Serves the market list as a read-through view over the market repository: every property calls
 * repository.getData() again rather than keeping a copy. The markets getter drops hidden markets.
 * For each remaining market it calls cacheMarket, then overwrites that market's outcome list with
 * outcomeInteractor.outcomes. The returned models are therefore the repository's own objects,
 * changed in place, and their outcomes depend on cacheMarket running first.
 */
package fr.taltanix.enligne.appcommon.market.list.models

import fr.taltanix.enligne.appcommon.event.common.models.PathModel
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.market.common.models.MarketModel
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract

class MarketListInteractor(
    private val repository: MarketContract.Repository,
    private val outcomeRepository: OutcomeContract.Repository,
    private val outcomeInteractor: OutcomeContract.Interactor
) : MarketListContract.Interactor {

    override val isRank: Boolean get() = repository.getData().isRank
    override val isLive: Boolean get() = repository.isLive()
    /**
     * True as soon as the event carries at least one promo.
     */
    override val isCombiboost: Boolean get() = repository.getData().promos.isNotEmpty()
    override val eventName: String get() = repository.getData().desc
    override val markets: List<MarketModel>
        get() {
            // filter builds a new list, but its elements are the same MarketModel objects the
            // repository holds.
            val markets = repository.getData().markets
                .filter {
                    !it.isHidden
                }

            // Refresh each visible market's outcomes from the outcome cache
            markets.forEach {
                cacheMarket(it.id)

                // Read right after cacheMarket for this market, which is what the loop relies on
                // to copy this market's outcomes and not the previous one's.
                val outcomes = outcomeInteractor.outcomes

                it.outcomes.apply {
                    // Clearing and refilling the model's own list makes the refresh visible to
                    // anything else holding the same MarketModel.
                    clear()
                    addAll(outcomes)
                }
            }

            return markets
        }
    override fun cacheMarket(id: Long) {
        // Searches all markets, hidden ones included; an unknown id caches nothing.
        repository.getData().markets
            .find {
                it.id == id
            }
            ?.let {
                outcomeRepository.cacheData(it, repository.isLive())
            }
    }
    override val path: PathModel get() = repository.getData().path
    override val code: String get() = repository.getData().code
}
