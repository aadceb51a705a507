package fr.taltanix.enligne.appcommon.basket.presenters

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import java.lang.ref.WeakReference

// The class BasketPresenter is declared in BasketPresenter.2.kt; this file holds the bodies its
// coroutines run (bindViewTask, onAppMovedToForegroundTask) and its helpers.

    // region Private

    private val BasketPresenter.releaseReference get() = WeakReference<BasketContract.View>(view)

    /**
     * Enabled only when no spinner is shown and the basket has at least one item.
     */
    private val BasketPresenter.enable get() = loaderIsRunning != true && interactor.getData().selections.isNotEmpty()

    internal suspend fun BasketPresenter.onAppMovedToForegroundTask() {
        run {
            // Passing true here differs from the bindView fetch; the loader is started on the main
            // thread from the fetch callback.
            val result = interactor.fetchData({ doInMain { runLoader() } }, true)
            doInMain {
                // Clears any earlier error before the new result is applied, so a success after a
                // failure drops the stale error.
                error = null
                when (result) {
                    is PselResult.PselFailure -> {
                        // A cancelled fetch leaves the error cleared and the loader running; only
                        // other failures stop it and show the message.
                        if (result.pselError != PselError.CANCELLED) {
                            error = result.pselError
                            setupConfirmationButtonError()
                            displayError(error = "Une erreur est survenue. Veuillez réessayer.")
                            stopLoader()
                        }
                    }
                    is PselResult.PselSuccess -> {
                        mediator.loadData(this@onAppMovedToForegroundTask, reason = BasketContract.SimulateReason.INITIAL_LOAD)
                        setupConfirmationButton()
                        stopLoader()
                    }
                }
            }
        }
    }

    internal suspend fun BasketPresenter.bindViewTask(view: BasketContract.View) {
        run {
            // Read before fetching so the tab restored afterwards is the one selected when the
            // view was bound, even if the fetch changes it.
            val initialSelectedGameType = interactor.getSelectedType()
            val result = interactor.fetchData({ doInMain { runLoader() } })
            doInMain {
                updateError(result)
                updateConfirmationButton(result)
                updateState()
                updateCount()
                view.selectTab(initialSelectedGameType)
                stopLoader()
            }
        }
    }

    /*
     * HeaderHelper is kept out of the build: the Header component it plugs into (Header.Helper,
     * HeaderData, Bold, getColorAsInt, getDimension) and the Android context it reads exist nowhere
     * in this project, and nothing creates a HeaderHelper. R here is fr.taltanix.enligne.R.
     *
    /**
     * A null presenter yields a basket size of zero, no error and the white header colour.
     */
    private class HeaderHelper(private val presenter: BasketPresenter?) : Header.Helper {

        override fun getBasketSize(): Int {
            return presenter?.getPureCount() ?: 0
        }

        override fun data(): HeaderData {
            return HeaderData(
                if (getBasketSize() > 0) getColorAsInt(context, R.color.header_basket_count) else getColorAsInt(
                    context,
                    R.color.pselWhite
                ),
                getDimension(context, fr.taltanix.enligne.R.dimen.header_basket_count_text_size),
                Bold,
                ""
            )
        }

        fun containsError(): Boolean {
            if (presenter == null) {
                return false
            }
            return presenter.containsError()
        }

        fun getError(): PselError? {
            if (presenter == null) {
                return null
            }
            return presenter.getError()
        }
    }
    */

    /**
     * Reloads the basket after a confirmation error.
     */
    private class ConfirmationReload(private val presenter: BasketPresenter?) : () -> Unit {
        /**
         * Does nothing when the presenter is null; otherwise reloads with CONFIRMATION_ERROR as
         * the reason.
         */
        override fun invoke() {
            presenter?.let { it.mediator.loadData(it, BasketContract.SimulateReason.CONFIRMATION_ERROR) }
        }
    }

    private class ConfirmationStopLoader(private val presenter: BasketPresenter?) : () -> Unit {
        override fun invoke() {
            presenter?.stopLoader()
        }
    }

    /**
     * Switches to the main thread before starting the loader, since it may be invoked from a
     * background coroutine.
     */
    // Kotlin 1.3 allows no suspend function type as a supertype, so invoke is a plain operator.
    private class FetchedDataResult(private val presenter: BasketPresenter?) {
        suspend operator fun invoke() {
            doInMain { presenter?.runLoader(true) }
        }
    }
    // endregion
