/*
 * Drives the display of one outcome cell from its outcome and market models, keeping its selected
 * look in step with an injected basket interactor. onBindOutcome takes one of three paths: hidden
 * outcomes only adjust visibility and label, suspended outcomes are greyed out with clicks
 * disabled, and active outcomes get a click that toggles basket membership. refreshCartridge is
 * the single mapping from in-basket state to price colour and background. It runs on bind, again
 * right on click, and once more after the interactor reports the toggle done.
 */
package fr.taltanix.enligne.technical.presenter

import android.view.View
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.context.models.ContextOutcomeModel
import fr.taltanix.enligne.datas.models.LegacyMarketModel
import fr.taltanix.enligne.datas.models.LegacyOutcomeModel
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.technical.contract.LegacyOutcomeContract

class OutcomePresenter(private val view : LegacyOutcomeContract.View)
    : LegacyOutcomeContract.Presenter {

    /**
     * Basket lookups and toggles go through this delegated interactor, so the cell's selected
     * state is always read from the basket rather than stored in the presenter.
     */
    private val interactor: BasketContract.OutcomeInBasketInteractor by DIConfigManager.diConfig.inject()

    override fun onBindOutcome(outcomeModel: LegacyOutcomeModel, marketModel: LegacyMarketModel, contextOutcomeModel: ContextOutcomeModel, refreshMarket: (() -> Unit)?) {
        // The hidden path touches only visibility and label; price, background and click handler
        // keep whatever an earlier bind set.
        if(outcomeModel.isHidden) {
            view.hideOutcome(false)
            if(marketModel.style == "WIN_DRAW_WIN" || marketModel.style == "WIN_DRAW_WIN_HANDICAP"){
                view.hideOutcomeLabel(true)
            } else {
                view.hideOutcomeLabel(false)
            }
        } else {
            if (marketModel.style == "WIN_DRAW_WIN" || marketModel.style == "WIN_DRAW_WIN_HANDICAP") {
                view.hideOutcomeLabel(true)
            } else {
                // A description of exactly "N" is shown as an empty label rather than as the text
                // itself.
                if (outcomeModel.desc == "N") {
                    view.setOutcomeLabel("")
                } else {
                    view.setOutcomeLabel(outcomeModel.desc)
                }
            }
            view.setPrice(outcomeModel.price)
            // Suspension of either the outcome or its whole market is enough to disable the cell.
            if (outcomeModel.isSuspended || marketModel.isSuspended) {
                view.setOutcomeBackground(R.drawable.green_shape_disabled_white)
                if(marketModel.style == "WIN_DRAW_WIN" || marketModel.style == "WIN_DRAW_WIN_HANDICAP"){
                    view.setNumBackground(R.drawable.ic_cote_big_suspended)
                } else {
                    view.setNumBackground(R.drawable.ic_cote_suspended)
                }
                view.setPriceTextColor(R.color.text_disabled_gray)
                // An empty handler replaces any earlier click, so a reused cell cannot toggle a
                // suspended outcome.
                view.setOutcomeClick {}
                view.hideVariationRating()
                // A suspended outcome still in the basket is toggled with an empty callback; no
                // refresh follows because the disabled background was just set.
                if(interactor.doesOutcomeExist(outcomeModel.id)) {
                    interactor.toggleOutcome(outcomeModel.id, contextOutcomeModel) {

                    }
                }
            } else {
                if(marketModel.style == "WIN_DRAW_WIN" || marketModel.style == "WIN_DRAW_WIN_HANDICAP"){
                    view.setNumBackground(R.drawable.ic_cote_big)
                } else {
                    view.setNumBackground(R.drawable.ic_cote)
                }
                refreshCartridge(interactor.doesOutcomeExist(outcomeModel.id))
                // Any direction other than "u" or "d", null included, hides the arrow.
                if ("u" == outcomeModel.dir) {
                    view.showVariationRatingUp()
                }
                else if ("d" == outcomeModel.dir) {
                    view.showVariationRatingDown()
                } else {
                    view.hideVariationRating()
                }
                view.setOutcomeClick{
                    // Updates the look before the toggle completes: an outcome not yet in the
                    // basket gives !false = true, so the selected style shows at once.
                    refreshCartridge(!interactor.doesOutcomeExist(outcomeModel.id))
                    interactor.toggleOutcome(outcomeModel.id, contextOutcomeModel) {
                        // Refresh on the UI thread once the basket has been updated
                        (view as? View)?.post {
                            // Re-reads the real basket state, so the look reverts if the toggle
                            // did not take effect; if the view is not an Android View nothing is
                            // posted.
                            refreshCartridge(interactor.doesOutcomeExist(outcomeModel.id))
                        }
                    }
                }

            }
        }
    }

    /**
     * true gives white text on the selected shape; false gives dark blue text on the plain white
     * shape.
     */
    private fun refreshCartridge(doesOutcomeExist: Boolean){
        if(doesOutcomeExist) {
            view.setPriceTextColor(R.color.white)
            view.setOutcomeBackground(R.drawable.green_shape_selected)
        } else {
            view.setPriceTextColor(R.color.corpo_dark_blue)
            view.setOutcomeBackground(R.drawable.green_shape_white)
        }
    }
}
