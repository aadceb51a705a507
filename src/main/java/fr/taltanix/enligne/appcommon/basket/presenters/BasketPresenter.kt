/*
 * Runs the betting basket screen: it reacts to the view's tab, freebet, confirm, cancel, clear and
 * settings taps, launches background work in CommonScope coroutines and returns to the main thread
 * with doInMain to update the view. Binding, tab switches, reloads and foreground refreshes share
 * the single job field, and each cancels the previous job before launching its own, so only the
 * latest of them keeps running; freebet and confirmation launches are not stored there. The error
 * field carries state between taps: a stored error turns the next confirmation tap into an
 * acknowledgement or a redirect instead of a submission. setupConfirmationButton derives the
 * confirmation button from the interactor's data and selected type, while loaderIsRunning keeps
 * repeated showLoader calls from reaching the view.
 */
package fr.taltanix.enligne.appcommon.basket.presenters

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.basket.formatNumber
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract.SimulateReason
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract.Type
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketInteractor
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketInteractor.Model
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.PselResult.PselFailure
import fr.taltanix.enligne.appcommon.helpers.PselResult.PselSuccess
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import fr.taltanix.enligne.appcommon.trackings.atinternet.BasketTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class BasketPresenter(internal val interactor: BasketContract.Interactor,
                      internal val pdjInteractor: BasketContract.PDJInteractor,
                      internal val settingsInteractor: BasketSettingsContract.Interactor,
                      internal val routerWebview: RouterContract.Webview,
                      private val routerBasket: RouterContract.Basket,
                      internal val mediator: BasketContract.Mediator,
                      private val formatter: PlatformContract.NumberFormatter,
                      private val trackingInterator: TrackingContract.Interactor,
                      private val basketTracking: BasketTracking) : BasePresenter<BasketContract.View>(), BasketContract.Presenter, BasketContract.Listener {

    /**
     * Falls back to the literal name only when qualifiedName returns null.
     */
    override val id: String = BasketPresenter::class.qualifiedName ?: "BasketPresenter"

    /**
     * Set by fetch failures and by the blocked-button setups. Any non-null value other than
     * OUTCOME_CHANGED makes onConfirmationTapped handle the error instead of submitting, and every
     * branch there clears it.
     */
    internal var error: PselError? = null
    /**
     * Tri-state: null means the loader was never toggled, so the first runLoader or stopLoader
     * call always reaches the view. After that, each one acts only when the state actually
     * changes.
     */
    private var loaderIsRunning: Boolean? = null

    /**
     * Set when a confirmation is launched and reset in unbindView. While it is true, further
     * confirmation taps launch nothing.
     */
    internal var isSubmitting = false

    override fun bindView(view: BasketContract.View) {
        super.bindView(view)
        // Registers this presenter as a Listener with the mediator; unbindView unregisters it.
        mediator.register(this)
        view.showSettings(settingsInteractor.shouldDisplaySettings())
        // Cancelling first keeps an earlier bind, tab switch or reload from updating the view
        // after this bind's task.
        job?.cancel()
        job = CommonScope().launch {
            bindViewTask(view)
        }

        // A null freebetStatus hides the freebet row. Otherwise the value is divided by 100.0
        // before formatting, so a value of 1250 is formatted as 12.5 and followed by the euro
        // sign.
        interactor.freebetStatus?.let {
            view.showFreeBet(show = true)
            view.setFreeBetState(active = it.isOn)
            view.setFreeBetValue("Solde paris gratuits : ${formatter.formatNumber(it.value / 100.0)}€")
        } ?: view.showFreeBet(show = false)
    }

    override fun unbindView() {
        // Runs before super.unbindView, so the hide call is made before the base class unbinds.
        stopLoader()
        super.unbindView()
        mediator.unregister(this)
        // Clears the submit guard so a rebound view can confirm again.
        isSubmitting = false
    }

    override fun onClearTapped() {
        // The basket is cleared only inside the callback handed to routerBasket.close.
        routerBasket.close {
            interactor.clearBasket()
        }
    }

    override fun onSingleTapped() {

        // Returning early on the active tab keeps a repeated tap from cancelling the running job.
        if (interactor.getSelectedType() == Type.SINGLE) return

        view?.hideError()
        view?.selectTab(Type.SINGLE)
        runLoader(blocking = false)
        job?.cancel()
        job = CommonScope().launch {
            singleTapped()
        }
    }

    override fun onMultiTapped() {

        if (interactor.getSelectedType() == Type.MULTI) return

        // A combined bet needs at least two selections. With fewer, only a popup is shown and the
        // tab and job stay unchanged.
        if (interactor.getData().selections.size > 1) {
            view?.hideError()
            view?.selectTab(Type.MULTI)
            runLoader(blocking = false)
            job?.cancel()
            job = CommonScope().launch {
                multiTapped()
            }
        } else {
            view?.displayPopupError("COMBINÉ", "Sélectionnez au moins 2 cotes pour effectuer un pari combiné")
        }
    }

    override fun onSystemTapped() {

        if (interactor.getSelectedType() == Type.SYSTEM) return

        // A system bet needs at least three selections. With two or fewer, only the popup appears.
        if (interactor.getData().selections.size > 2) {
            view?.hideError()
            view?.selectTab(Type.SYSTEM)
            runLoader(blocking = false)
            job?.cancel()
            job = CommonScope().launch {
                systemTapped()
            }
        } else {
            view?.displayPopupError("MULTIPLE", "Sélectionnez au moins 3 cotes pour effectuer un pari multiple")
        }
    }

    override fun onFreebetTapped() {
        // Not stored in job, so tab switches and reloads do not cancel it.
        CommonScope().launch {
            freebetTapped()
        }
    }

    override fun onConfirmationTapped() {
        view?.showSettings(settingsInteractor.shouldDisplaySettings())
        view?.showBetInformation(true)
        // A null error or OUTCOME_CHANGED takes the submit path. INSUFFICIENT_CREDIT and
        // EXCEEDED_LIMIT unfreeze the button and open the deposit or limit page. Any other error,
        // such as BASKET, re-runs the button setup frozen, which leaves the OK path inactive.
        if (error != null && error != PselError.OUTCOME_CHANGED) {
            when(error) {
                PselError.INSUFFICIENT_CREDIT -> {
                    setupConfirmationButton(freeze = false)
                    routerWebview.showDeposit()
                }
                PselError.EXCEEDED_LIMIT -> {
                    setupConfirmationButton(freeze = false)
                    routerWebview.showLimit()
                }
                else -> {
                    setupConfirmationButton(freeze = true)
                }
            }
            // Cleared after the button setup, so an error that setupNoAccumlatorAvailable or
            // setupNoSystemAvailable set during that call is discarded as well.
            error = null
        } else {
            // An OUTCOME_CHANGED error is dropped here, so tapping again after odds change submits
            // the bet.
            error = null
            if (!isSubmitting) {
                isSubmitting = true
                // The loader blocks the screen while the bet is confirmed.
                runLoader(blocking = true)
                CommonScope().launch {
                    confirmBetInBackground()
                }
            }
        }
    }

    override fun onCancelTapped() {
        // Cancelling discards the stored error and rebuilds the button from the current data.
        error = null
        setupConfirmationButton(freeze = false)
    }

    override fun onSettingsTapped() {
        view?.displaySpinnerSettings()
    }

    override fun receiveLoadData(reason: SimulateReason) {

        // Sets the title from the selection count. A count of 1 disables the multi tab and 2
        // disables the system tab. Every count, including 0, forwards the reason to the mediator.
        val callback: (PselResult.PselSuccess<Model>) -> Unit = {
            val count = it.value.selections.size
            view?.setTitle("MON PANIER ($count)")
            when (count) {
                1 -> {
                    view?.setMultiState(false)
                    mediator.loadData(this@BasketPresenter, reason)
                }
                2 -> {
                    view?.setSystemState(false)
                    mediator.loadData(this@BasketPresenter, reason)
                }
                else -> {
                    mediator.loadData(this@BasketPresenter, reason)
                }
            }
        }

        // Only removals and the initial load reselect the tab from the interactor's stored type.
        if (reason == SimulateReason.REMOVE_OUTCOME || reason == SimulateReason.INITIAL_LOAD) {
            view?.selectTab(interactor.getSelectedType())
        }

        job?.cancel()

        job = CommonScope().launch {
            fetchLoadedData(
                    reason = reason,
                    cartCount = callback
            )
        }
    }

    override fun onAppMovedToForeground() {
        job?.cancel()
        job = CommonScope().launch {
            onAppMovedToForegroundTask()
        }
    }

    /**
     * Setting BASKET makes the next confirmation tap take onConfirmationTapped's error branch
     * instead of submitting.
     */
    private fun setupNoAccumlatorAvailable() {
        error = PselError.BASKET
        displayError("Les pronostics que vous avez sélectionnés ne sont pas combinables. Veuillez modifier votre sélection.")
        setupConfirmationButtonBlocked()
    }

    /**
     * The parameter shadows the field, so the field is written through this.error.
     */
    private fun setupNoSystemAvailable(error: String = "Les pronostics que vous avez sélectionnés ne sont pas autorisés en pari multiple. Veuillez modifier votre sélection") {
        this.error = PselError.BASKET
        displayError(error)
        setupConfirmationButtonBlocked()
    }

    /**
     * The button stays enabled with the ERROR state, so tapping it reaches onConfirmationTapped's
     * error branch.
     */
    internal fun setupConfirmationButtonError() {
        view?.showSettings(false)
        view?.setConfirmationButtonState(BasketContract.State.ERROR)
        view?.setConfirmationButtonTitle("J'AI COMPRIS")
        view?.enableConfirmationButton(enable = true)
    }

    /**
     * Disables the button and hides the settings, leaving the error message as the only prompt.
     */
    private fun setupConfirmationButtonBlocked() {
        view?.showSettings(false)
        view?.setConfirmationButtonTitle("PARIER")
        view?.setConfirmationButtonState(BasketContract.State.INACTIVE)
        view?.enableConfirmationButton(enable = false)
    }

    private fun setupConfirmationButtonOK(freeze: Boolean) {
        // Clears any stored error, so reaching this setup always re-arms submission.
        error = null
        val data = interactor.getData()
        view?.showCancelButton(false)
        view?.showBetInformation(true)
        view?.setConfirmationButtonTitle("PARIER")
        view?.hideError()
        view?.showSettings(settingsInteractor.shouldDisplaySettings())
        // All four conditions must hold to enable betting. For example, two selections with a
        // stakeTotal of 0 leave the button inactive, and so does freeze = true even with a valid
        // stake.
        if (data.selections.isNotEmpty() && data.suspendedBetCount == 0 && data.stakeTotal > 0 && !freeze) {
            view?.enableConfirmationButton(true)
            view?.setConfirmationButtonState(BasketContract.State.NORMAL)
        } else {
            view?.enableConfirmationButton(false)
            view?.setConfirmationButtonState(BasketContract.State.INACTIVE)
        }
    }

    /**
     * Picks the button from the selected type. For SYSTEM with 9 selections, 9 > systemBetsMax (8)
     * shows errorSystemBetsMax. For SYSTEM with 5 selections and only ACCUMULATOR groups
     * available, it shows the default no-system message. SINGLE always goes straight to the OK
     * setup.
     */
    internal fun setupConfirmationButton(freeze: Boolean = false) {
        val data = interactor.getData()
        when(interactor.getSelectedType()) {
            Type.MULTI -> {
                // A combined bet is allowed only if some available bet belongs to the ACCUMULATOR
                // group.
                if (!data.availables.any { it.group == "ACCUMULATOR" }) {
                    setupNoAccumlatorAvailable()
                } else {
                    setupConfirmationButtonOK(freeze)
                }
            }
            Type.SYSTEM -> {
                // The size check runs first, so too many selections report the limit even when
                // system bets exist.
                if (data.selections.size > systemBetsMax) {
                    setupNoSystemAvailable(errorSystemBetsMax)
                } else if (!data.availables.any { it.group == "SYSTEM" || it.group == "NAMED" }) {
                    setupNoSystemAvailable()
                } else {
                    setupConfirmationButtonOK(freeze)
                }
            }
            else -> {
                setupConfirmationButtonOK(freeze)
            }
        }
    }

    internal fun displayError(
            error: String,
            betInformationIsDisplayed: Boolean = false) {
        // Each displayed error is sent to tracking before it reaches the view. Bet information is
        // hidden unless the caller asks otherwise.
        trackingInterator.send(basketTracking.error(error = error))
        view?.showBetInformation(betInformationIsDisplayed)
        view?.displayError(error)
    }

    private fun updateState() {
        val count = interactor.getData().selections.size
        // Count 0 or 1 disables both tabs, 2 enables only multi, and 3 or more enables both,
        // matching the minimums enforced in onMultiTapped and onSystemTapped.
        if (count > 1) {
            view?.setMultiState(true)
            if (count > 2) view?.setSystemState(true)
            else view?.setSystemState(false)
        } else {
            view?.setSystemState(false)
            view?.setMultiState(false)
        }
    }

    private fun updateCount() {
        val count = interactor.getData().selections.size
        view?.setTitle("MON PANIER ($count)")
    }

    private fun updateError(result: PselResult<Model>) {
        // A failure stores its pselError and shows the generic message, whatever the error kind. A
        // success clears the error.
        when (result) {
            is PselFailure -> {
                error = result.pselError
                displayError(genericErrorMessage)
            }
            is PselSuccess<*> -> {
                error = null
            }
        }
    }

    private fun updateConfirmationButton(result: PselResult<Model>) {
        // Any result other than a success puts the button in the ERROR state.
        when (result) {
            is PselSuccess<*> -> setupConfirmationButton()
            else -> setupConfirmationButtonError()
        }
    }

    internal fun runLoader(blocking: Boolean = false) {
        // Calling it again while it is running is a no-op, so the blocking flag of the first call
        // is the one that stays in effect.
        if (loaderIsRunning != true) {
            loaderIsRunning = true
            view?.showLoader(true, blocking)
        }
    }

    internal fun stopLoader() {
        // Does nothing if the loader is already stopped.
        if (loaderIsRunning != false) {
            loaderIsRunning = false
            view?.showLoader(false)
        }
    }

    // region Private

    private val releaseReference = WeakReference<BasketContract.View>(view)

    private val enable get() = loaderIsRunning != true && interactor.getData().selections.isNotEmpty()

    private suspend fun onAppMovedToForegroundTask() {
        // The loader callback may run off the main thread, so it is wrapped in doInMain.
        val result = interactor.fetchData({ doInMain { runLoader() } }, true)
        doInMain {
            // The stored error is reset before the result is read, so a stale error never survives
            // a refresh.
            error = null
            when (result) {
                is PselResult.PselFailure -> {
                    // CANCELLED failures are ignored entirely; the loader is neither stopped nor
                    // the error shown here.
                    if (result.pselError != PselError.CANCELLED) {
                        error = result.pselError
                        setupConfirmationButtonError()
                        displayError(error = "Une erreur est survenue. Veuillez réessayer.")
                        stopLoader()
                    }
                }
                is PselResult.PselSuccess -> {
                    // After a successful refresh the mediator reloads as if it were the first
                    // load, then the button is rebuilt.
                    mediator.loadData(this@BasketPresenter, reason = BasketContract.SimulateReason.INITIAL_LOAD)
                    setupConfirmationButton()
                    stopLoader()
                }
            }
        }
    }

    private suspend fun bindViewTask(view: BasketContract.View) {
        // Read before the fetch, so the tab selected afterwards is the one that was active when
        // binding started.
        val initialSelectedGameType = interactor.getSelectedType()
        val result = interactor.fetchData({ doInMain { runLoader() } })
        doInMain {
            // The error is evaluated before the button, so a failure shows the generic message
            // first and then the ERROR button. The view parameter is used instead of the view
            // field.
            updateError(result)
            updateConfirmationButton(result)
            updateState()
            updateCount()
            view.selectTab(initialSelectedGameType)
            stopLoader()
        }
    }

    /*
     * HeaderHelper is kept out of the build: the Header component it plugs into (Header.Helper,
     * HeaderData, Bold, getColorAsInt, getDimension), the Android context and the R it reads exist
     * nowhere in this project, and nothing creates a HeaderHelper.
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
    */

    /**
     * Reloads the basket after a confirmation error.
     */
    private class ConfirmationReload(private val presenter: BasketPresenter?) : () -> Unit {
        override fun invoke() {
            // A null presenter makes this a no-op; otherwise the reload uses the
            // CONFIRMATION_ERROR reason.
            presenter?.let { it.mediator.loadData(it, BasketContract.SimulateReason.CONFIRMATION_ERROR) }
        }
    }

    private class ConfirmationStopLoader(private val presenter: BasketPresenter?) : () -> Unit {
        override fun invoke() {
            // A null presenter makes this a no-op.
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
            // Starts a blocking loader, unless one is already running or presenter is null.
            doInMain { presenter?.runLoader(true) }
        }
    }
    // endregion

    companion object {
        const val credit = "CRÉDITER MON COMPTE"
        const val acceptAndBet = "ACCEPTER ET PARIER"
        const val bet = "PARIER"
        const val gotIt = "J'AI COMPRIS"
        /**
         * Compared against the selection count in setupConfirmationButton. errorSystemBetsMax
         * spells out the same limit, so the two must change together.
         */
        const val systemBetsMax = 8
        /**
         * updateError uses this message, and onAppMovedToForegroundTask repeats the same text as a
         * literal.
         */
        const val genericErrorMessage = "Une erreur est survenue. Veuillez réessayer."
        const val insuffisentCreditMessage = "Vous ne pouvez parier un montant supérieur à votre solde. Veuillez modifier votre mise ou créditer votre compte"
        const val errorSystemBetsMax = "Vous ne pouvez pas ajouter plus de 8 pronostics en pari multiple dans votre coupon. Veuillez supprimer des pronostics."
        const val errorNoMultiAvailable = "Les pronostics que vous avez sélectionnés ne sont pas combinables. Veuillez modifier votre sélection."
        const val errorNoSystemAvailable = "Les pronostics que vous avez sélectionnés ne sont pas autorisés en pari multiple. Veuillez modifier votre sélection"
    }

}
