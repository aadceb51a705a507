/*
 * An extension on BasketPresenter submits the bet through pdjInteractor, then handles the result
 * inside doInMain. On success the returned value goes to the confirmation view. On failure the
 * error code is stored in the presenter's error field and any non-blank message is shown. The code
 * then branches on the error kind to set the confirmation button, open authentication, or refetch
 * the basket in a background job. The shared job field holds that refetch, and isSubmitting is
 * reset last for both outcomes.
 */
package fr.taltanix.enligne.appcommon.basket.presenters

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketPDJInteractor
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import kotlinx.coroutines.launch

// Submits the bet, then updates the view with the outcome on the main thread
internal suspend fun BasketPresenter.confirmBetInBackground() {
    // submitBet runs on the caller's coroutine, before any view work; only its result is carried
    // into doInMain.
    val submitResult = pdjInteractor.submitBet()
    doInMain {
        when (submitResult) {
            is PselResult.PselSuccess -> {
                // The cast throws ClassCastException if the success value is not a PDJModel.
                view?.displayConfirmationView(submitResult.value as BasketPDJInteractor.PDJModel)
            }

            is PselResult.PselFailure -> {
                error = submitResult.pselError
                // A blank message skips this display; only the else branch below supplies fallback
                // text for a blank message.
                if (submitResult.message.isNotBlank()) {
                    // The second argument is true only for OUTCOME_CHANGED and MARKET_CHANGED, the
                    // two cases that also refetch the basket.
                    displayError(
                        submitResult.message,
                        error == PselError.OUTCOME_CHANGED || error == PselError.MARKET_CHANGED
                    )
                    setupConfirmationButtonError()
                }
                when (submitResult.pselError) {
                    PselError.MARKET_CHANGED -> {
                        view?.showSettings(false)
                        setupConfirmationButtonError()
                        // The earlier job is cancelled first, so a new refetch replaces any
                        // pending one. The job runs in CommonScope, so the loader callback and
                        // loadData each switch back with doInMain.
                        job?.cancel()
                        job = CommonScope().launch {
                            val res = interactor.fetchData({ doInMain { runLoader(true) } }, true)
                            if (res is PselResult.PselSuccess) {
                                // The mediator reloads only after a successful fetch, while
                                // stopLoader below runs either way.
                                doInMain { mediator.loadData(this@confirmBetInBackground, BasketContract.SimulateReason.CONFIRMATION_ERROR) }
                            }
                            doInMain { stopLoader() }
                        }
                    }

                    PselError.INSUFFICIENT_CREDIT -> {
                        view?.showSettings(false)
                        view?.showCancelButton(true)
                        view?.setConfirmationButtonTitle("CR\u00c9DITER MON COMPTE")
                        displayError("Vous ne pouvez parier un montant sup\u00e9rieur \u00e0 votre solde. Veuillez modifier votre mise ou cr\u00e9diter votre compte")
                        view?.setConfirmationButtonState(BasketContract.State.NORMAL)
                    }

                    PselError.OUTCOME_CHANGED -> {
                        view?.showSettings(false)
                        view?.setConfirmationButtonTitle("ACCEPTER ET PARIER")
                        view?.setConfirmationButtonState(BasketContract.State.NORMAL)
                        if (settingsInteractor.shouldDisplaySettings() && !settingsInteractor.hasUserMadeChoice()) {
                            view?.displaySettings()
                        }
                        job?.cancel()
                        job = CommonScope().launch {
                            val res = interactor.fetchData({ doInMain { runLoader(true) } }, true)
                            if (res is PselResult.PselSuccess) {
                                doInMain { mediator.loadData(this@confirmBetInBackground, BasketContract.SimulateReason.CONFIRMATION_ERROR) }
                            }
                            doInMain { stopLoader() }
                        }
                    }

                    PselError.NOT_LOGGED, PselError.TOKEN_ERROR -> {
                        routerWebview.showAuthent()
                        // Clearing error means a login or token failure is not kept as the
                        // presenter's error after the redirect.
                        error = null
                    }

                    PselError.EXCEEDED_LIMIT -> {
                        view?.showSettings(false)
                        view?.showCancelButton(true)
                        view?.setConfirmationButtonTitle("MODIFIER MES LIMITES")
                        view?.setConfirmationButtonState(BasketContract.State.NORMAL)
                    }

                    else -> {
                        error = submitResult.pselError
                        setupConfirmationButtonError()
                        if (submitResult.message.isBlank()) {
                            displayError("Une erreur est survenue. Veuillez r\u00e9essayer.")
                        }
                    }
                }
                // stopLoader runs for every failure kind, even where a refetch job will start the
                // loader again later.
                stopLoader()
            }
        }
        // Reset after both outcomes inside doInMain, so the flag clears only after the view has
        // been updated.
        isSubmitting = false
    }
}
