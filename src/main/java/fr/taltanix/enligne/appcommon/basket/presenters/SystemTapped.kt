/*
 * Switches the basket to the system tab, then handles the result on the main thread. A failure
 * records the error and shows a message; a success resets the confirmation button and reloads as
 * an initial load.
 */
package fr.taltanix.enligne.appcommon.basket.presenters

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.impl.doInMain

suspend fun BasketPresenter.systemTapped() {
    val result = interactor.selectTab(BasketContract.Type.SYSTEM)
    doInMain {
        when (result) {
            is PselResult.PselFailure -> {
                error = result.pselError
                setupConfirmationButtonError()
                displayError("Une erreur est survenue. Veuillez r\u00e9essayer.")
            }
            is PselResult.PselSuccess -> {
                setupConfirmationButton()
                mediator.loadData(this, BasketContract.SimulateReason.INITIAL_LOAD)
            }
        }
        // This runs after either outcome, so the loader always stops.
        stopLoader()
    }
}
