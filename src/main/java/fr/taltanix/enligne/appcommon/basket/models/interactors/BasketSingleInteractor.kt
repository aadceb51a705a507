/*
 * Builds the single-bet view of the basket afresh from the repository on each read of data. The
 * view holds each selection with its own stake, plus returns and totals taken from the potential
 * bets on staked outcomes. The other methods write to the repository, so the next read of data
 * reflects them.
 */
package fr.taltanix.enligne.appcommon.basket.models.interactors

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.Selection
import fr.taltanix.enligne.appcommon.trackings.atinternet.BasketTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

class BasketSingleInteractor(
        private val repository: BasketContract.Repository,
        private val userRepository: UserContract.Repository,
        private val trackerInteractor: TrackingContract.Interactor,
        private val basketTracking: BasketTracking): BasketContract.SingleInteractor {

    data class Model(
        var selections: List<Selection>,
        var count: Int,
        var stakes: List<Double?>,
        var potentialReturns: Map<Long, Double?>,
        var totalStake: Double?,
        var potentialWin: Double?
    )

    override val data: Model get() {
        val data = repository.getData()

        val selections = data.selections
        /**
         * Runs parallel to selections by index, and a selection with no stake yields null here.
         */
        val stakes = selections.map { repository.getStakeSingle(it.outcomeId) }

        /**
         * Elvis binds tighter than the comparison, so a null stake counts as 0.0 and that
         * selection is left out.
         */
        val _selections = selections.filter { repository.getStakeSingle(it.outcomeId) ?: 0.0 > 0 }
        val outcomeIds = _selections.map { it.outcomeId }

        /**
         * Keeps only bets whose first selection's outcome is staked, and a null bet list becomes
         * an empty one.
         */
        val potentialBets = data.potentialBets?.filter {
            outcomeIds.contains(it.betSelections.first().outcomeId)
        } ?: emptyList()

        val potentialReturns: MutableMap<Long, Double?> = mutableMapOf()
        if (potentialBets?.isNotEmpty() == true) {
            potentialBets?.forEach { potentialBet ->
                potentialBet.betSelections?.firstOrNull()?.let {
                    // The map is keyed by outcome id, so a later bet with the same first outcome
                    // overwrites an earlier one.
                    potentialReturns[it.outcomeId] = potentialBet.potentialReturns
                }
            }
        }

        /**
         * Nulls count as zero in both sums; for example, bets returning 3.0 and null give a
         * potentialWin of 3.0.
         */
        return Model(
            selections, repository.getOutcomesCount(), stakes, potentialReturns,
            totalStake = potentialBets?.sumByDouble { it.totalStake ?: 0.0 },
            potentialWin = potentialBets?.sumByDouble { it.potentialReturns ?: 0.0 }
        )
    }

    override fun placeStake(stake: Double, id: Long) {
        repository.placeStakeSingle(id, stake)
    }

    override fun clearStake(id: Long) {
        repository.clearStakeSingle(id)
    }

    override fun removeOutcome(id: Long) {
        // The tracking event is sent before the outcome is deleted.
        trackerInteractor.send(basketTracking.removeFromBasket(false))
        repository.deleteOutcome(id)
    }

    override fun hasFreeBet(): Boolean {
        return userRepository.hasFreeBet()
    }
}
