/*
 * Binds one market outcome at a time to a view and forwards taps to the basket. bindOutcome reads
 * the outcome list, display style and live flag from the interactor, fills the view and stores the
 * outcome's context under its id. onClick later looks that context up when toggling the basket
 * entry, so an outcome needs to be bound before a click can carry its context. On a tap, the
 * selection first shows the opposite of the basket state, then is reset from the basket on the
 * main thread once the toggle finishes.
 */
package fr.taltanix.enligne.appcommon.outcome.common.presenters

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.context.models.ContextOutcomeModel
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract.OutcomeDir
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract.OutcomeStyle
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import kotlinx.coroutines.launch

class OutcomePresenter(
    private val outcomeInteractor: OutcomeContract.Interactor,
    internal val outcomeInBasketInteractor: BasketContract.OutcomeInBasketInteractor
) : OutcomeContract.Presenter {

    // Contexte de chaque issue affichée, indexé par l'id de l'issue
    internal val contextOutomeMap = mutableMapOf<Long, ContextOutcomeModel>()

    override fun bindOutcome(position: Int, view: OutcomeContract.View, contextOutcomeModel: ContextOutcomeModel): Boolean {

        // A position past the end of the list and a hidden outcome both go to the run branch
        // below, which hides the slot and returns false.
        return outcomeInteractor.outcomes.getOrNull(position)?.takeIf { !it.isHidden }?.let { outcome ->
            // Mise à jour de la valeur du contexte
            contextOutcomeModel.price = outcome.price.replace(",", ".").toDouble()
            contextOutomeMap[outcome.id] = contextOutcomeModel

            view.apply {
                setPrice(outcome.price)

                when (outcomeInteractor.style) {
                    OutcomeStyle.WIN_DRAW_WIN -> {
                        removeOutcomeLabel()
                        setNumText(
                            when (outcome.pos) {
                                1 -> "1"
                                3 -> "2"
                                else -> "N"
                            }
                        )
                    }
                    OutcomeStyle.TWO_OUTCOMES -> {
                        // Live two-outcome markets show the description; otherwise position 1
                        // shows "1" and any other position shows "2".
                        if (outcomeInteractor.isLive) {
                            setOutcomeLabel(outcome.desc)
                        } else {
                            removeOutcomeLabel()
                            setNumText(
                                when (outcome.pos) {
                                    1 -> "1"
                                    else -> "2"
                                }
                            )
                        }
                    }
                    else -> setOutcomeLabel(outcome.desc)
                }
                setOutcomeSuspended(outcome.isSuspended)
                // A suspended outcome gets no variation arrow and is registered with a null
                // presenter instead of this one.
                if (outcome.isSuspended) {
                    setVariation(OutcomeDir.NONE)
                    setPresenterEvent(outcome.id, null)
                } else {
                    setVariation(
                        when (outcome.dir) {
                            "u" -> OutcomeDir.UP
                            "d" -> OutcomeDir.DOWN
                            else -> OutcomeDir.NONE
                        }
                    )
                    setPresenterEvent(outcome.id, this@OutcomePresenter)
                }

                // The selection shows whether the basket already holds this outcome id.
                setOutcomeSelected(outcomeInBasketInteractor.doesOutcomeExist(outcome.id))
            }

            return true
        } ?: run {
            view.hideOutcome()
            when (outcomeInteractor.style) {
                OutcomeStyle.WIN_DRAW_WIN -> {
                    view.removeOutcomeLabel()
                }
                else -> view.hideOutcomeLabel()
            }
            return false
        }
    }

    override fun onClick(id: Long, view: OutcomeContract.View) {
        // Shows the inverse of the current basket state right away, before the background toggle
        // runs.
        view.setOutcomeSelected(!outcomeInBasketInteractor.doesOutcomeExist(id))
        CommonScope().launch {
            // Bascule l'issue dans le panier avec son contexte
            val contextOutcome = contextOutomeMap[id]
            outcomeInBasketInteractor.toggleOutcome(id, contextOutcome)

            // Reads the basket again after the toggle, so the view matches the real state even
            // when the first guess was wrong.
            doInMain {
                view.setOutcomeSelected(outcomeInBasketInteractor.doesOutcomeExist(id))
            }
        }
    }

}
