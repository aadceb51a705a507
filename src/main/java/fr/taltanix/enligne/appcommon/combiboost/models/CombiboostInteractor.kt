/*
 * Drives a combiboost bet through the shared basket repository, the multi and PDJ interactors and
 * the token interactor. selectOutcome swaps the basket's outcomes for one market with the chosen
 * outcome, tagged with combi_boost tracking values. Simulation stores the stake on the repository,
 * runs a MULTI basket simulation with a token and, on success, returns the multi interactor's
 * current data. Submission is handed to the PDJ interactor. Each callback variant launches its
 * suspend twin in a new CommonScope and passes the result to the callback.
 */
package fr.taltanix.enligne.appcommon.combiboost.models

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketMultiInteractor
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketPDJInteractor
import fr.taltanix.enligne.appcommon.basket.models.repositories.BasketRepository
import fr.taltanix.enligne.appcommon.combiboost.contracts.CombiboostContract
import fr.taltanix.enligne.appcommon.context.models.ContextOutcomeModel
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import kotlinx.coroutines.launch

/**
 * Interactor for combiboost bet
 */
class CombiboostInteractor(
    private val basketRepository: BasketContract.Repository,
    private val pdjInteractor: BasketContract.PDJInteractor,
    private val multiInteractor: BasketContract.MultiInteractor,
    private val tokenInteractor: TokenContract.Interactor
): CombiboostContract.Interactor {

    override fun selectOutcome(
        selectedOutcome: Long?,
        marketOutcomes: List<Long>,
        info: ContextOutcomeModel
    ) {
        // Outcomes of the market already in the basket are removed first, so picking another
        // outcome of the same market replaces the earlier pick rather than adding to it; an empty
        // list removes nothing.
        marketOutcomes.forEach {
            if (basketRepository.doesOutcomeExist(it)) {
                basketRepository.deleteOutcome(it)
            }
        }
        // A null selection only clears the market's outcomes and adds nothing.
        if (selectedOutcome != null) {
            basketRepository.addOutcome(
                selectedOutcome,
                BasketRepository.TrackingInfo(
                    code = info.code,
                    price = info.price,
                    addBetDetailedLocation = "combi_boost",
                    addBetLocation = "combi_boost",
                    category = info.path.category,
                    league = info.path.league,
                    sport = info.path.sport,
                    live = info.isLive,
                    marketType = info.marketType,
                    event = info.event,
                    cashOut = if (info.cashOut) "1" else "0"
                )
            )
        }
    }

    override suspend fun simulate(stake: Double): PselResult<BasketMultiInteractor.Model> {
        // The stake is written before the token call, and it stays set even if the simulation
        // fails.
        basketRepository.placeStakeMulti(stake)
        return tokenInteractor.executeWithToken(UniversalLinkedMap()) { token, _ ->
            when (val response = basketRepository.simulate(token, BasketContract.Type.MULTI)) {
                is PselResult.PselSuccess -> {
                    // The success payload is ignored; the result is read from multiInteractor.data
                    // instead.
                    PselResult.PselSuccess(multiInteractor.data)
                }
                is PselResult.PselFailure -> {
                    // The error is re-wrapped so the failure carries the multi model type.
                    PselResult.PselFailure<BasketMultiInteractor.Model>(response.pselError)
                }
            }
        }
    }

    override fun simulate(stake: Double, callback: (PselResult<BasketMultiInteractor.Model>) -> Unit) {
        // A new scope is created on each call, and the callback runs wherever that scope's
        // coroutine runs.
        CommonScope().launch {
            callback(simulate(stake))
        }
    }

    override suspend fun submit(): PselResult<BasketPDJInteractor.PDJModel> =
        pdjInteractor.submitBet()

    override fun submit(callback: (PselResult<BasketPDJInteractor.PDJModel>) -> Unit) {
        CommonScope().launch {
            callback(submit())
        }
    }

    override fun clear() {
        basketRepository.cleanBasket()
    }
}
