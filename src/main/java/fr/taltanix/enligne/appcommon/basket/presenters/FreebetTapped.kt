/*
 * Toggles the freebet for the selected basket type, then handles the result on the main thread. A
 * failure records the error, puts the freebet control back and shows a message. A success reloads
 * the basket through the mediator.
 */
package fr.taltanix.enligne.appcommon.basket.presenters

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.impl.doInMain

suspend fun BasketPresenter.freebetTapped() {
    val result = interactor.toggleFreebet(interactor.getSelectedType())
    doInMain {
        when (result) {
            is PselResult.PselFailure -> {
                error = result.pselError
                // With a known freebet status the switch is set back to it; with a null status the
                // freebet control is hidden instead.
                interactor.freebetStatus
                    ?.let { status ->
                        view?.setFreeBetState(status.isOn)
                    } ?: view?.showFreeBet(false)
                setupConfirmationButtonError()
                displayError("Une erreur est survenue. Veuillez r\u00e9essayer.")
            }
            is PselResult.PselSuccess -> {
                mediator.loadData(this, BasketContract.SimulateReason.TOGGLE_FREEBET)
                setupConfirmationButton()
            }
        }
    }
}
