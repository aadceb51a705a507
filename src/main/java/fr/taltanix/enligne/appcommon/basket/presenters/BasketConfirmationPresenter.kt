/*
 * Fills the confirmation view from a PDJModel when the view is bound, and handles the close and
 * save taps. bindView pushes each field to the view. Optional sections (system type, total price,
 * bonus) are switched on or off depending on whether their model value is null. Closing clears the
 * whole basket, while saving records a tracking touch and clears only the stakes. In both cases
 * the notation screen may be shown once the closing callback runs.
 */
package fr.taltanix.enligne.appcommon.basket.presenters

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketPDJInteractor
import fr.taltanix.enligne.appcommon.notation.contracts.NotationContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.ATEventModel

class BasketConfirmationPresenter(
    private val interactor: BasketContract.ConfirmationInteractor,
    private val data: BasketPDJInteractor.PDJModel,
    private val formatter: PlatformContract.NumberFormatter,
    private val basketRouter: RouterContract.Basket,
    private val notationRouter: RouterContract.Notation,
    private val notationInteractor: NotationContract.Interactor,
    private val trackingInteractor: TrackingContract.Interactor
): BasePresenter<BasketContract.ConfirmationView>(),
    BasketContract.ConfirmationPresenter {

    override fun bindView(view: BasketContract.ConfirmationView) {
        super.bindView(view)

        view.setTitle(data.title)

        if (data.rejectedBets.isEmpty()) view.showError(false)
        else {
            view.showError(true)
            view.setError(data.rejectedBets.joinToString("\n"))
        }

        data.systemType?.let {
            view.showSystemType(true)
            view.setSystemType(it)
        } ?: view.showSystemType(false)

        data.price?.let {
            view.showTotalPrice(true)
            view.setTotalPrice(formatNumber(it), data.dir)
        } ?: view.showTotalPrice(false)

        view.setStake("${formatNumber(data.totalBetslipStake)} €")

        // The shown win adds the bonus returns when a bonus exists, so potentialReturns 10.0 with
        // bonus returns 1.5 gives 11.5 before formatting.
        view.setPotentialWin("${formatNumber(data.potentialReturns + (data.bonus?.returns ?: 0.0))} €")

        data.bonus?.let {
            view.showBonus(true)
            // The percent goes through format without the two-decimal pattern and without the
            // comma swap that formatNumber applies.
            view.setBonusDescription("dont bonus combi boost +${formatter.format(it.percent)}%")
            view.setBonusGain("${formatNumber(it.returns)} €")
        } ?: view.showBonus(false)

        view.showValidateIcon(data.isValidated)
        // Whatever rejectedBets held above, the error's visibility ends up set by isValidated, and
        // its text is only rewritten when the model is not validated.
        view.showError(data.isValidated.not())
        if (data.isValidated.not())
            view.setError(data.rejectedBets.joinToString("\n"))
    }

    override fun onCloseTapped() {
        // The basket is cleared before the view and the router close, and the notation check runs
        // only inside the router's close callback.
        interactor.clearBasket()
        view?.close(false)
        basketRouter.close {
            if (notationInteractor.shouldStartNotation())
                notationRouter.show()
        }
    }

    override fun onSaveBasketTapped() {
        val model = ATEventModel(
            "bouton_conserver_ma_selection",
            listOf("panier","recapitulatif"),
            2)
        trackingInteractor.sendTouch(model)
        // Only the stakes are cleared here, so the selections stay in the basket.
        interactor.clearStakes(
        )

        view?.close(true) {
            if (notationInteractor.shouldStartNotation())
                notationRouter.show()
        }
    }

    /**
     * Formats with two decimals and swaps every dot for a comma, so a formatter result of 12.50
     * becomes 12,50.
     */
    private fun formatNumber(number: Double) = formatter
        .format(number, "%.2f")
        .replace(".", ",")

}
