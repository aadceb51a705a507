/*
 * Toggles an outcome in or out of the basket and keeps the basket to at most fifteen outcomes. It
 * sends tracking for each add or remove that comes with context info, then checks the basket
 * through a single-bet simulation run with a token. Observers added through register are told when
 * the limit is hit or when a toggle is rolled back. The suspend toggleOutcome does all the work,
 * and the callback overload only runs it in a CommonScope coroutine. If the simulation fails for
 * any reason other than a cancel or a timeout, the change is reversed.
 */
package fr.taltanix.enligne.appcommon.basket.models.interactors

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.repositories.BasketRepository
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.context.models.ContextOutcomeModel
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.BasketTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.AccengageItem

import kotlinx.coroutines.launch

class OutcomeInBasketInteractor(private val repository: BasketContract.Repository,
                                private val tokenInteractor: TokenContract.Interactor,
                                private val contextRepository: ContextContract.Repository,
                                private val trackingInteractor: TrackingContract.Interactor,
                                private val adjustFactory: TrackingContract.AdjustFactory,
                                private val basketTracking: BasketTracking) : BasketContract.OutcomeInBasketInteractor, BasketContract.Observable {

    /**
     * Observers are notified in registration order, and duplicates are kept, so an observer
     * registered twice is notified twice.
     */
    private val observers: MutableList<BasketContract.Observer> = mutableListOf()

    override fun register(observer: BasketContract.Observer) {
        observers.add(observer)
    }

    override fun unregister(observer: BasketContract.Observer) {
        observers.remove(observer)
    }

    override fun doesOutcomeExist(id: Long): Boolean = repository.doesOutcomeExist(id)

    override suspend fun toggleOutcome (id: Long, info: ContextOutcomeModel?): PselResult<Unit> {
        if (repository.doesOutcomeExist(id)) {
            repository.deleteOutcome(id)

            info?.let {
                trackRemoveFromBasket(it)
            }

            // Removing the last outcome leaves nothing to simulate. With one outcome in the
            // basket, deleting it gives a count of 0, and success is returned without asking for a
            // token.
            if (repository.getOutcomesCount() == 0) return PselResult.PselSuccess(Unit)
        } else {
            // The basket accepts at most 15 outcomes
            if (repository.getOutcomesCount() >= 15) {
                // With 15 outcomes already stored, a 16th add stops here. Nothing is stored and no
                // tracking is sent, and observers are told before the failure is returned.
                observers.forEach { observer ->
                    observer.selectionCountTooHigh()
                }
                return PselResult.PselFailure(PselError.TOO_MANY_OUTCOME)
            }

            repository.addOutcome(
                id = id,
                model = info?.let {
                    // Tracking info is stored only when a context is given. addBetLocation is the
                    // current context's name, or null when there is none, and the boolean cashOut
                    // is stored as "1" or "0".
                    BasketRepository.TrackingInfo(
                        code = it.code,
                        price = it.price,
                        addBetDetailedLocation = it.detailedLocation,
                        addBetLocation = contextRepository.get()?.name,
                        category = it.path.category,
                        league = it.path.league,
                        sport = it.path.sport,
                        live = it.isLive,
                        marketType = it.marketType,
                        event = it.event,
                        cashOut = if (it.cashOut) "1" else "0"
                    )
                }
            )

            info?.let {
                trackAddToBasket(it)
            }
        }
        val pinParams = UniversalLinkedMap<String, Any>()
        // The simulation runs with the token supplied by the token interactor, and a successful
        // result passes on the token that the simulation returned.
        return tokenInteractor.executeWithToken(pinParams) { token, _ ->
            when(val result = repository.simulate(token, BasketContract.Type.SINGLE)) {
                is PselResult.PselSuccess -> PselResult.PselSuccess(
                    value = Unit,
                    token = result.token
                )
                is PselResult.PselFailure -> {
                    if (result.pselError == PselError.CANCELLED || result.pselError == PselError.TIMEOUT) {
                        // A cancelled or timed-out simulation is reported as success, and the
                        // toggle is kept.
                        PselResult.PselSuccess(Unit)
                    } else {
                        // Simulation failed: undo the toggle
                        if (repository.doesOutcomeExist(id)) {
                            // The outcome's current presence shows which way to undo. If it is
                            // present, it was just added, so it is deleted; if it is absent, it
                            // was just removed.
                            repository.deleteOutcome(id)
                        } else {
                            // Re-adding passes only the id, so the outcome comes back without the
                            // tracking info it had before.
                            repository.addOutcome(id)
                        }
                        observers.forEach { observer ->
                            observer.errorTogglingOutcome()
                        }
                        PselResult.PselFailure<Unit>(result.pselError)
                    }
                }
            }
        }
    }

    override fun toggleOutcome(id: Long, info: ContextOutcomeModel, callback: (PselResult<Unit>) -> Unit) {
        // A new CommonScope is created for each call. The callback receives the suspend toggle's
        // result, including any failure.
        CommonScope().launch {
            val result = this@OutcomeInBasketInteractor.toggleOutcome(id, info)
            callback.invoke(result)
        }
    }

    /**
     * Each add sends three events: the basket tracking add, an Accengage cart event built from the
     * event, sport and price, and an Adjust add-to-cart model.
     */
    private fun trackAddToBasket(contextInfo: ContextOutcomeModel) {
        trackingInteractor.send(basketTracking.add(contextInfo))
        trackingInteractor.sendAccengageCart(
            "",
            item = AccengageItem(
                event = contextInfo.event,
                sport = contextInfo.path.sport,
                price = contextInfo.price
            )
        )
        trackingInteractor.send(adjustFactory.buildAddToCartModel())
    }

    /**
     * A removal sends only the basket tracking event, with nothing sent to Accengage or Adjust.
     */
    private fun trackRemoveFromBasket(contextInfo: ContextOutcomeModel) {
        trackingInteractor.send(basketTracking.remove(contextInfo))
    }
}
