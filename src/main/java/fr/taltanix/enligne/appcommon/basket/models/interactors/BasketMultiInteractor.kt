/*
 * Builds the display model for a multiple (accumulator) bet basket from the basket repository's
 * data, and passes stake changes and outcome removals on to that repository. The data getter reads
 * only the first promotion offer to work out how many more selections unlock the next boost, the
 * current bonus, and the potential returns with that bonus added. Nothing is cached, so each read
 * of data queries the repository again and reflects the latest selections and stake. Removing an
 * outcome sends a tracking event before the outcome is deleted.
 */
package fr.taltanix.enligne.appcommon.basket.models.interactors

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.Selection
import fr.taltanix.enligne.appcommon.trackings.atinternet.BasketTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

class BasketMultiInteractor(
    private val repository: BasketContract.Repository,
    private val userRepository: UserContract.Repository,
    private val trackingInteractor: TrackingContract.Interactor,
    private val basketTracking: BasketTracking
) : BasketContract.MultiInteractor {
    /**
     * Only the first promotion offer is checked; when there is no offer, or its id list is null,
     * the result is false.
     */
    override fun isCombinable(id: Long): Boolean {
        return repository.getData().betslipPromotionOffers.firstOrNull()?.selectionOutcomeIds?.contains(id) ?: false
    }

    override val data: BasketMultiInteractor.Model get() {
        val betslipData = repository.getData()
        val promo = betslipData.betslipPromotionOffers.firstOrNull()

        val nextPromotionCount: Int?
        val nextPromotionBonus: Double?
        val currentBonus: Double?
        val currentBonusReward: Double?

        val nextPromoId = promo?.nextBonusId

        val promoReward = promo?.rewards
            ?.firstOrNull()
            ?.combinationBoosts?.firstOrNull { nextPromoId != null && it.promoRewardBonusId == nextPromoId }

        // Number of selections still needed for the next boost, e.g. a boost at 5 selections with
        // 3 chosen gives 2.
        nextPromotionCount = promoReward?.let { it.selectionCount - promo!!.selectionOutcomeIds!!.size }
        nextPromotionBonus = promoReward?.multiplier

        // The bonus factor and the payout both come from the first entry of the availables map.
        currentBonus = promo?.availables?.values?.firstOrNull()?.percentValueFactor
        currentBonusReward = promo?.availables?.values?.firstOrNull()?.payoutValue

        val stake = repository.getStakeMulti()
        // A zero bonus is treated as no bonus
        val promotion = BasketMultiInteractor.Promotion(
            nextPromotionCount,
            nextPromotionBonus,
            currentBonus.takeIf { it != 0.0 },
            currentBonusReward.takeIf { it != 0.0 }
        )
        val selections = betslipData.selections
        // Falls back to the text "0,00" when there is no ACCUMULATOR group.
        val totalPriceFormatted = betslipData.availables.firstOrNull { it.group == "ACCUMULATOR" }?.totalPriceFormatted ?: "0,00"
        val potentialBet = betslipData.potentialBets?.firstOrNull()
        // Adds the unfiltered bonus payout to the first potential bet's returns, e.g. 12.5 + 3.0
        // gives 15.5; with no potential bet the result is 0.0.
        val potentialReturns = potentialBet?.let { it.potentialReturns + (currentBonusReward ?: 0.0) } ?: 0.0

        return BasketMultiInteractor.Model(
            selections, totalPriceFormatted, stake, promotion, potentialReturns
        )
    }

    override fun placeStake(stake: Double) {
        repository.placeStakeMulti(stake)
    }

    override fun clearStake() {
        repository.clearStakeMulti()
    }

    override fun removeOutcome(id: Long) {
        trackingInteractor.send(basketTracking.removeFromBasket(false))
        repository.deleteOutcome(id)
    }

    override fun hasFreeBet(): Boolean {
        return userRepository.hasFreeBet()
    }

    data class Model(
        var selections: List<Selection>,
        var totalPriceFormatted: String,
        var stake: Double?,
        var promotion: Promotion?,
        var potentialReturns: Double?
    )

    data class Promotion(
        var nextPromotionCount: Int?,
        var nextPromotionBonus: Double?,
        var currentBonus: Double?,
        var currentBonusReward: Double?
    )

}
