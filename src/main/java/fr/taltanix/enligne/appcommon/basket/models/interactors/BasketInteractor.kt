/*
 * Builds the basket view model from the repository and runs a token-backed simulation only when
 * there are outcomes and either the info has changed or a refresh is forced. The bet type is
 * chosen by getSelectedType, which lowers a saved type when there are too few outcomes. Toggling
 * the freebet changes repository state first and undoes it if the simulation fails. Clearing the
 * basket sends tracking events before the repository is emptied.
 */
package fr.taltanix.enligne.appcommon.basket.models.interactors

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.Selection
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.BasketTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

class BasketInteractor(private val basketRepository: BasketContract.Repository,
                       private val tokenInteractor: TokenContract.Interactor,
                       private val trackingInteractor: TrackingContract.Interactor,
                       private val userRepository: UserContract.Repository,
                       private val basketTracking: BasketTracking):BasketContract.Interactor {

    data class FreebetStatus(var isOn: Boolean, var value:Int)
    data class Model(var availables: List<fr.taltanix.enligne.appcommon.basket.models.System>,
                     var selections: List<Selection>,
                     var stakeTotal: Double,
                     var suspendedBetCount: Int)

    override suspend fun fetchData(showLoaderCallback: (suspend ()->Unit)?, force: Boolean): PselResult<Model> {
        /**
         * An empty basket returns an empty model at once, with no token call and no loader.
         */
        if(basketRepository.getOutcomesCount() == 0){
            return PselResult.PselSuccess(Model(listOf(), listOf(), 0.0, 0))
        }else if(basketRepository.hasInfosChanged(getSelectedType()).not() && !force){
            // Cached repository data is reused when nothing changed for the current type and no
            // refresh is forced.
            return PselResult.PselSuccess(getData())
        }

        /**
         * The loader is shown only on the path that runs a simulation.
         */
        showLoaderCallback?.invoke()
        return tokenInteractor.executeWithToken(UniversalLinkedMap<String,Any>()) { token: String, _: List<String> ->
            val selectedType = getSelectedType()
            return@executeWithToken when(val result = basketRepository.simulate(token, selectedType)){
                is PselResult.PselFailure -> PselResult.PselFailure<Model>(result.pselError)
                is PselResult.PselSuccess -> {
                    // The model is read back from the repository after the simulation, so it
                    // reflects the simulated state; the simulation's token is passed along.
                    PselResult.PselSuccess(getData(), result.token)
                }
            }
        }
    }

    override fun getData(): Model {
        val data = basketRepository.getData()
        // A missing total stake becomes 0.0.
        return Model(data.availables, data.selections, basketRepository.getCurrentTotalStake() ?: 0.0, basketRepository.getSuspendedBetCount())
    }

    /**
     * This getter has a side effect: if the user has no freebet but the repository still has it
     * switched on, it switches it off before returning null.
     */
    override val freebetStatus: FreebetStatus? get() {
        return when {
            userRepository.hasFreeBet().not() -> {
                if (basketRepository.isFreeBetActivated) basketRepository.toggleFreeBet()
                null
            }
            else -> FreebetStatus(basketRepository.isFreeBetActivated, userRepository.fCredit)
        }
    }

    override suspend fun toggleFreebet(type: BasketContract.Type): PselResult<Unit> {
        // The toggle happens before the simulation, so the simulation runs with the new freebet
        // state.
        this.basketRepository.toggleFreeBet()
        if(basketRepository.getOutcomesCount() > 0) {
            return tokenInteractor.executeWithToken(UniversalLinkedMap<String,Any>()) { token: String, _: List<String> ->
                return@executeWithToken when(val result = this.basketRepository.simulate(token, type)){
                    is PselResult.PselFailure -> {
                        // On failure the toggle is reversed, so the freebet state matches the last
                        // successful simulation.
                        basketRepository.toggleFreeBet()
                        PselResult.PselFailure<Unit>(result.pselError)
                    }
                    is PselResult.PselSuccess -> {
                        PselResult.PselSuccess(Unit, result.token)
                    }
                }
            }
        }
        // With no outcomes there is nothing to simulate, so success is returned without a token.
        return PselResult.PselSuccess(Unit)
    }

    override suspend fun selectTab(type: BasketContract.Type): PselResult<Model> {
        basketRepository.saveType(type)
        // Calls fetchData without a loader callback and leaves force at its default.
        return this.fetchData(null)
    }

    override fun clearBasket() {
        this.trackingInteractor.send(basketTracking.removeFromBasket(true))
        this.trackingInteractor.sendAccengageCustomEvent(2002, mapOf("AnnulationPanier" to "OK"))
        // Both tracking events are sent before the basket is emptied.
        this.basketRepository.cleanBasket()
    }

    override fun getSelectedType(): BasketContract.Type {
        var type = basketRepository.getType()

        // Downgrade the saved type when there are not enough outcomes for it
        if(type != null){
            when(type){
                BasketContract.Type.SYSTEM -> {
                    // For example, SYSTEM with 2 outcomes becomes MULTI, and with 1 or 0 outcomes
                    // it becomes SINGLE.
                    if(basketRepository.getOutcomesCount() < 3){
                        type = when {
                            basketRepository.getOutcomesCount() < 2 -> BasketContract.Type.SINGLE
                            else -> BasketContract.Type.MULTI
                        }
                    }
                }
                BasketContract.Type.MULTI -> {
                    if(basketRepository.getOutcomesCount() < 2){
                        type = BasketContract.Type.SINGLE
                    }
                }
                else -> {}
            }
        }
        // With no saved type, MULTI is chosen only if there is more than one outcome and an
        // ACCUMULATOR system is available; for example, 3 outcomes without one gives SINGLE.
        if(type == null){
            type = when {
                this.basketRepository.getOutcomesCount() > 1 && this.basketRepository.getData().availables.any { it.group == "ACCUMULATOR" } -> BasketContract.Type.MULTI
                else -> BasketContract.Type.SINGLE
            }
        }

        // A lowered type is only returned and never saved, so the repository keeps the stored
        // type.
        return type
    }
}
