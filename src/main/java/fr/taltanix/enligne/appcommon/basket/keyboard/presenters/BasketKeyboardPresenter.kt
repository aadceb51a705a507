/*
 * Fills the view's low, medium and high stake labels as soon as a view is bound, using the
 * interactor's stakes formatted by the platform formatter with a euro sign appended.
 */
package fr.taltanix.enligne.appcommon.basket.keyboard.presenters

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.basket.keyboard.contracts.BasketKeyboardContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

class BasketKeyboardPresenter(
        private val interactor: BasketKeyboardContract.StoredValueInteractor,
        private val formatter: PlatformContract.NumberFormatter
) : BasePresenter<BasketKeyboardContract.View>(), BasketKeyboardContract.Presenter {

    override fun bindView(view:BasketKeyboardContract.View) {
        super.bindView(view)

        // The list holds exactly three stakes in ascending order, so indexes 0 to 2 are always
        // present.
        val stakes: List<Double> = interactor.getStakes()

        // The smallest stake goes to the low label and the largest to the high label.
        view.setLowStake(formatter.format(stakes[0]) + "€")
        view.setMediumStake(formatter.format(stakes[1]) + "€")
        view.setHighStake(formatter.format(stakes[2]) + "€")
    }

}
