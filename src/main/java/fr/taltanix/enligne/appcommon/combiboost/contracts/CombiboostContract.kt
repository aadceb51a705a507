package fr.taltanix.enligne.appcommon.combiboost.contracts

import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketMultiInteractor
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketPDJInteractor
import fr.taltanix.enligne.appcommon.context.models.ContextOutcomeModel
import fr.taltanix.enligne.appcommon.helpers.PselResult

/**
 * Contract for combiboost basket
 */
interface CombiboostContract {
    /**
     * Qualifier under which the combiboost implementations are registered and looked up, so both
     * sides must use this exact string.
     */
    companion object {
        const val combiboostDIName = "combiboost"
    }

    /**
     * Interactor for combiboost
     */
    interface Interactor {
        /**
         * Selects the outcome added to the combiboost basket
         * @param selectedOutcome outcome selected
         * @param marketOutcomes list of outcomes of the market to be removed from the basket
         * @param info tracking info
         */
        fun selectOutcome(
            selectedOutcome: Long?,
            marketOutcomes: List<Long>,
            info: ContextOutcomeModel
        )

        /**
         * Simulates the combiboost bet
         * @param stake stake value
         * @param callback simulation result
         */
        fun simulate(
            stake: Double,
            callback: (PselResult<BasketMultiInteractor.Model>) -> Unit
        )

        /**
         * Simulates the combiboost bet - coroutine version
         * @param stake stake value
         * @return simulation result
         */
        suspend fun simulate(
            stake: Double
        ): PselResult<BasketMultiInteractor.Model>

        /**
         * Submits the combiboost bet
         * @param callback submit result
         */
        fun submit(
            callback: (PselResult<BasketPDJInteractor.PDJModel>) -> Unit
        )

        /**
         * Submits the combiboost bet - coroutine version
         * @return submit result
         */
        suspend fun submit(): PselResult<BasketPDJInteractor.PDJModel>

        /**
         * Clears the combiboost basket
         */
        fun clear()
    }
}
