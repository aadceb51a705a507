/*
 * Drives the basket price-change settings screen: binding shows the interactor's current mode, and
 * selections update that mode in memory only. Validation sends a tracking event, then saves the
 * mode on a coroutine and returns to the main thread to show an error or close.
 */
package fr.taltanix.enligne.appcommon.basket.settings.presenters

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.ATEventModel
import kotlinx.coroutines.launch

class BasketSettingsPresenter(
    private val interactor: BasketSettingsContract.Interactor,
    private val trackingInteractor: TrackingContract.Interactor
) : BasePresenter<BasketSettingsContract.View>(), BasketSettingsContract.Presenter {

    /**
     * Set in bindView, so validateClicked needs bindView to have run first; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mode: BasketSettingsContract.PriceChangeMode

    override fun bindView(view: BasketSettingsContract.View) {
        super.bindView(view)
        mode = interactor.getCurrentBasketSettings()
        view.setMode(mode)
    }

    override fun validateClicked() {
        view?.displayLoading()
        CommonScope().launch {
            // The tracking event is sent before the save starts, so it is sent even when the save
            // then fails.
            trackingInteractor.sendTouch(ATEventModel(mode.name, listOf("variation_cote","validation"), 2))
            when (interactor.saveUserChoice(mode)) {
                is PselResult.PselFailure -> doInMain { view?.displayError() }
                is PselResult.PselSuccess -> doInMain { view?.close() }
            }
        }
    }

    override fun closeClicked() {
        view?.close()
    }

    override fun modeSelected(priceChangeMode: BasketSettingsContract.PriceChangeMode) {
        mode = priceChangeMode
    }
}
