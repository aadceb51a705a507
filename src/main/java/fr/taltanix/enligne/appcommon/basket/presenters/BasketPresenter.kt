package fr.taltanix.enligne.appcommon.basket.presenters

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import java.lang.ref.WeakReference

internal class BasketPresenter(/*...*/) : BasketContract.Presenter {

    // region Private

    private val releaseReference = WeakReference<BasketContract.View>(view)

    /**
     * Enabled only when no spinner is shown and the basket has at least one item.
     */
    private val enable get() = !showSpinner && basketHasListItem

    override fun onAppMovedToForeground() {
        loadData(contextManager, mainScope) {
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
                            displayError(text = "Une erreur est survenue. Veuillez réessayer.")
                            stopLoader()
                        }
                    }
                    is PselResult.PselSuccess -> {
                        mediator.loadData(this@BasketPresenter, reason = BasketContract.SimulateReason.INITIAL_LOAD)
                        setupConfirmationButton()
                        stopLoader()
                    }
                }
            }
        }
    }

    override fun bindView(view: BasketContract.View) {
        loadData(contextManager, mainScope) {
            // Read before fetching so the tab restored afterwards is the one selected when the
            // view was bound, even if the fetch changes it.
            val initialSelectedGameType = interactor.selectedType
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
                getDimension(context, com.fdj.appenligne.fdj.R.dimen.header_basket_count_text_size),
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
    private class FetchedDataResult(private val presenter: BasketPresenter?): suspend () -> Unit {
        override suspend fun invoke() {
            doInMain { presenter?.runLoader(true) }
        }
    }
    // endregion
}
