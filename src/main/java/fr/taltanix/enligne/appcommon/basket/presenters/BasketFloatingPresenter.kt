/*
 * Drives the floating basket button. While a view is bound, it listens to two observables, shows
 * the selection count, and displays or hides error messages. isErrorDisplayed tracks whether an
 * error is on screen, so a later count change hides the error through the same path as tapping it.
 */
package fr.taltanix.enligne.appcommon.basket.presenters

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.platform.impl.doInMain

class BasketFloatingPresenter(
    private val router: RouterContract.Basket,
    private val observable: BasketContract.Observable,
    private val observableOutcomeInBasket: BasketContract.Observable
): BasePresenter<BasketContract.FloatingView>(),
    BasketContract.FloatingPresenter, BasketContract.Observer {

    private var isErrorDisplayed = false

    override fun bindView(view: BasketContract.FloatingView) {
        super.bindView(view)
        observable.register(this)
        observableOutcomeInBasket.register(this)
    }

    /**
     * Both observables are released on unbind, so the presenter stops receiving count and error
     * callbacks once it is unbound.
     */
    override fun unbindView() {
        super.unbindView()
        observable.unregister(this)
        observableOutcomeInBasket.unregister(this)
    }

    override fun onTapped() {
        router.show()
    }

    override fun onErrorTapped() {
        isErrorDisplayed = false
        view?.hideError()
    }

    override fun selectionCountChanged(count: Int) {
        // A count of zero clears the label rather than showing 0.
        view?.setOutcomeCount(if (count == 0) "" else count.toString())
        if (isErrorDisplayed) {
           onErrorTapped()
        }
    }

    override suspend fun selectionCountTooHigh() {
        // These callbacks are suspend functions, and both the flag and the view are updated inside
        // the doInMain block.
        doInMain {
            isErrorDisplayed = true
            view?.displayError(countTooHighMessage)
        }
    }

    override suspend fun errorTogglingOutcome() {
        doInMain {
            isErrorDisplayed = true
            view?.displayError(genericMessage)
        }
    }

    private companion object {
        const val countTooHighMessage = "Vous ne pouvez pas miser sur plus de 15 pronostics à la fois."
        const val genericMessage = "Une erreur est survenue. Veuillez réessayer."
    }

}
