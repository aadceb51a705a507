/*
 * Applies a finished basket load result to the presenter as a no-argument callable.
 */
package fr.taltanix.enligne.appcommon.basket.presenters

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketInteractor
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult

internal class ReceiveLoadDataResultAction(
    private val presenter: BasketPresenter,
    private val reason: BasketContract.SimulateReason,
    private val cartCount: (result: PselResult.PselSuccess<BasketInteractor.Model>) -> Unit,
    private val result: PselResult<BasketInteractor.Model>
) : () -> Unit {
    override fun invoke() {
        // The error is cleared first, so a success or a cancelled failure leaves no stale error
        // behind.
        presenter.error = null

        when (result) {
            is PselResult.PselFailure -> {
                // Fail silently on cancelled
                if (result.pselError == PselError.CANCELLED) {
                    // A cancelled load returns here without stopping the loader or changing the
                    // confirmation button.
                    return
                }

                presenter.run {
                    error = result.pselError
                    setupConfirmationButtonError()
                    displayError("Une erreur est survenue. Veuillez r\u00e9essayer.")
                    stopLoader()
                }
            }

            // success case
            is PselResult.PselSuccess -> {
                // Only REMOVE_OUTCOME and INITIAL_LOAD hand the result to cartCount. Any other
                // reason, such as TOGGLE_FREEBET, asks the mediator to load again with that same
                // reason.
                if (reason == BasketContract.SimulateReason.REMOVE_OUTCOME ||
                    reason == BasketContract.SimulateReason.INITIAL_LOAD
                ) {
                    cartCount(result)
                } else {
                    presenter.mediator.loadData(presenter, reason)
                }
                // The confirmation button is reset and the loader stopped after either success
                // branch.
                presenter.setupConfirmationButton()
                presenter.stopLoader()
            }
        }
    }
}
