/*
 * Exposes the repository's outcome models for a list view, adding hidden and suspended flags from
 * the repository data. Hidden outcomes are dropped unless the market maps to the win/draw/win or
 * two-outcome style. isLive is passed straight through from the repository.
 */
package fr.taltanix.enligne.appcommon.outcome.list.models

import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract
import fr.taltanix.enligne.appcommon.outcome.common.models.OutcomeModel

class OutcomeListInteractor(private val repository: OutcomeContract.Repository) :
        OutcomeContract.Interactor {

    companion object {
        const val diName = "list"
    }

    override val isLive: Boolean
        get() = repository.isLive

    /**
     * The repository data is fetched again for each model. Every model gets the hidden flag before
     * the keep check whenever the data is hidden.
     */
    override val outcomes: List<OutcomeModel>
        get() = repository.getData().outcomes.mapNotNull { model ->
            if (repository.getData().isHidden) {
                model.addFlags("hidden")
            }

            // Hidden outcomes are only kept for win/draw/win and two-outcome styles
            if ((style == OutcomeContract.OutcomeStyle.WIN_DRAW_WIN
                            || style == OutcomeContract.OutcomeStyle.TWO_OUTCOMES)
                    || !model.isHidden) {
                // Only kept models receive the suspended flag.
                if (repository.getData().isSuspended) {
                    model.addFlags("suspended")
                }
                return@mapNotNull model
            }

            // A null result drops the model from the list through mapNotNull.
            return@mapNotNull null
        }

    /**
     * Any other market type falls back to CLASSIC. outcomes evaluates this getter for each model.
     */
    override val style: OutcomeContract.OutcomeStyle
        get() = when (repository.getData().style) {
            MarketListContract.MarketType.WIN_DRAW_WIN -> OutcomeContract.OutcomeStyle.WIN_DRAW_WIN
            MarketListContract.MarketType.TWO_OUTCOMES -> OutcomeContract.OutcomeStyle.TWO_OUTCOMES
            else -> OutcomeContract.OutcomeStyle.CLASSIC
        }
}
