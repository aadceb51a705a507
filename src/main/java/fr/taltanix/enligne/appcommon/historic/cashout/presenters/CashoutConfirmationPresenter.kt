/*
 * Drives a cashout confirmation screen. On bind it shows the bet's figures, and each confirm tap
 * sends the current transaction id and quote to the interactor off the main thread. A success that
 * carries a new quote is stored, so the next confirm uses that id and quote instead of the initial
 * ones. A success without a new quote shows success, and a failure shows an error.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.presenters

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutConfirmationContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.ATEventModel
import kotlinx.coroutines.launch

class CashoutConfirmationPresenter(
    private val interactor: CashoutConfirmationContract.Interactor,
    private val numberFormatter: PlatformContract.NumberFormatter,
    private val trackingInteractor: TrackingContract.Interactor,
    private val initialData: CashoutTransactionModel
) : BasePresenter<CashoutConfirmationContract.View>(), CashoutConfirmationContract.Presenter {

    /**
     * Stays null until a confirm returns a new quote, and the two getters below fall back to
     * initialData while it is null.
     */
    private var newData: CashoutNewQuoteModel? = null
    private fun getTransactionId(): Long = newData?.transactionId ?: initialData.transaction.id
    private fun getQuote(): Float = newData?.newQuote ?: initialData.cashoutGain
    /**
     * Set before launching and cleared when the interactor call returns, so repeated confirm taps
     * in between are ignored.
     */
    private var isLoading = false


    override fun bindView(view: CashoutConfirmationContract.View) {
        super.bindView(view)
        interactor.trackConfirmation(getTransactionId(), initialData)
        view.setValue(
            betType = "Pari " + initialData.transaction.type.label.toLowerCase(),
            price = formatNumber(initialData.transaction.totalPrice),
            stake = formatNumber(initialData.transaction.totalStake),
            returns = formatNumber(initialData.transaction.returns),
            cashoutQuote = formatNumber(initialData.cashoutGain)
        )
    }

    override fun tapOnConfirm() {
        if(isLoading)
            return
        isLoading = true
        view?.showLoader()
        val scope = CommonScope()
        scope.launch {
            val result = interactor.confirmCashout(getTransactionId(), getQuote(), initialData)
            // Cleared before switching to the main thread, so a new tap can start before the view
            // has been updated.
            isLoading = false
            doInMain {
                when (result) {
                    is PselResult.PselSuccess -> {
                        // A returned new quote is shown for another confirmation; otherwise the cashout succeeded
                        result.value.newQuote?.let {
                            // For example, a returned new quote of 12.5 makes getQuote return 12.5
                            // on the next confirm.
                            this@CashoutConfirmationPresenter.newData = result.value
                            interactor.trackConfirmation(getTransactionId(), initialData)
                            view?.setValue(
                                formatNumber(result.value.initialQuote),
                                formatNumber(it)
                            )
                        } ?: view?.showSuccess()
                    }
                    is PselResult.PselFailure -> {
                        view?.showError()
                    }
                }
            }
        }
    }

    override fun tapOnCancel() {
        view?.close()
    }

    override fun tapOnClose() {
        trackingInteractor.sendTouch(ATEventModel("cash_out_encaisser", emptyList(), 2))
        view?.close()
    }

    /**
     * Formats to two decimals, then swaps dots for commas, so 3.5 becomes "3,50" if the formatter
     * returns "3.50".
     */
    private fun formatNumber(value: Float): String = numberFormatter.format(value, "%.2f").replace(".", ",")
}
