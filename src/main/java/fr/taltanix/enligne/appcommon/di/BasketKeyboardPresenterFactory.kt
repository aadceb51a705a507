/*
 * Builds a new BasketKeyboardPresenter on each invocation, taking its stored-value interactor and
 * number formatter from di; the DIParameters argument is ignored.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.basket.keyboard.contracts.BasketKeyboardContract
import fr.taltanix.enligne.appcommon.basket.keyboard.presenters.BasketKeyboardPresenter
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

internal class BasketKeyboardPresenterFactory(
        private val di: DIConfig
) : (DIParameters) -> BasketKeyboardPresenter {

    /**
     * Both dependencies are looked up again in di on every call.
     */
    override fun invoke(it: DIParameters) = BasketKeyboardPresenter(
            di.get<BasketKeyboardContract.StoredValueInteractor>(),
            di.get<PlatformContract.NumberFormatter>()
    )
}
