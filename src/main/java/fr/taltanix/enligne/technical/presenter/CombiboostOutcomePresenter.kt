/*
 * Binds one outcome cell of a boosted-combination market: hidden outcomes are hidden, others show
 * label and price and are styled disabled or selectable. Selection lives in the caller's set, read
 * through containsOutcome and changed through manageOutcome and deleteOutcome, and in
 * CombiBoosteActivity's shared selectedOutcomes and disabledMarkets. A click swaps the market's
 * valid outcomes for the clicked one, and refreshMarket lets the caller re-bind so styling
 * follows.
 */
package fr.taltanix.enligne.technical.presenter

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.context.models.ContextOutcomeModel
import fr.taltanix.enligne.datas.models.LegacyMarketModel
import fr.taltanix.enligne.datas.models.LegacyOutcomeModel
import fr.taltanix.enligne.technical.contract.LegacyOutcomeContract
import fr.taltanix.enligne.ui.activities.CombiBoosteActivity

class CombiboostOutcomePresenter(private val view: LegacyOutcomeContract.View,
                                 private val manageOutcome: (id: Long, marketModel: LegacyMarketModel,
                                                             contextOutcomeModel: ContextOutcomeModel) -> Unit,
                                 private val deleteOutcome: (id: Long, marketModel: LegacyMarketModel,
                                                             contextOutcomeModel: ContextOutcomeModel) -> Unit,
                                 private val containsOutcome: (id: Long) -> Boolean) :
        LegacyOutcomeContract.Presenter {

    override fun onBindOutcome(outcomeModel: LegacyOutcomeModel, marketModel: LegacyMarketModel,
                               contextOutcomeModel: ContextOutcomeModel, refreshMarket: (() -> Unit)?) {
        if (outcomeModel.isHidden) {
            view.hideOutcome(false)
            view.hideOutcomeLabel(false)
            return
        }

        if (outcomeModel.desc == "N") view.setOutcomeLabel("")
        else view.setOutcomeLabel(outcomeModel.desc)

        view.setPrice(outcomeModel.price)

        if (outcomeModel.isSuspended || marketModel.isSuspended || CombiBoosteActivity.disabledMarkets.contains(marketModel.id)) {
            view.setOutcomeBackground(R.drawable.green_shape_disabled_white)
            // Both win-draw-win styles use the larger price badge, here and in the enabled branch.
            if (marketModel.style == "WIN_DRAW_WIN" || marketModel.style == "WIN_DRAW_WIN_HANDICAP") {
                view.setNumBackground(R.drawable.ic_cote_big_suspended)
            } else {
                view.setNumBackground(R.drawable.ic_cote_suspended)
            }
            view.setPriceTextColor(R.color.text_disabled_gray)
            view.setOutcomeClick {}
            view.hideVariationRating()
            // A suspended outcome, or a suspended or disabled market, removes the outcome from the
            // selection on every bind and makes clicks do nothing.
            deleteOutcome(outcomeModel.id, marketModel, contextOutcomeModel)
        } else {
            if (marketModel.style == "WIN_DRAW_WIN" || marketModel.style == "WIN_DRAW_WIN_HANDICAP") view.setNumBackground(R.drawable.ic_cote_big)
            else view.setNumBackground(R.drawable.ic_cote)

            // Mise à jour du cartouche / de la cote / manage outcomes
            refreshCartridge(outcomeModel)

            // Affichage de la variation de la cote
            if (outcomeModel.dir == "u") view.showVariationRatingUp()
            else if (outcomeModel.dir == "d") view.showVariationRatingDown()
            else view.hideVariationRating()

            // Mise en place de la logique au clique du cartouche
            view.setOutcomeClick {
                // Outcome déjà sélectionné : rien à faire
                if (containsOutcome(outcomeModel.id)) {
                    // Clicking an already selected outcome neither deselects it nor refreshes the
                    // market.
                    return@setOutcomeClick
                } else { // Selection d'un nouvelle outcome
                    // Every valid outcome of the market is removed first, so the clicked outcome
                    // replaces any earlier pick in this market.
                    marketModel.validOutcomeModels.forEach {
                        deleteOutcome(it.id, marketModel, contextOutcomeModel)
                        CombiBoosteActivity.selectedOutcomes.remove(it.id)
                    }
                    manageOutcome(outcomeModel.id, marketModel, contextOutcomeModel)
                    CombiBoosteActivity.selectedOutcomes.add(outcomeModel.id)
                }

                // Refresh du market
                refreshMarket?.invoke()
            }

            // Preselection de l'outcome si UserPick
            val userPick = CombiBoosteActivity.selectedOutcomes.contains(outcomeModel.id)
            // Preselected when already in the shared set, or when preferred and no outcome of this
            // market is in that set; disabled markets and outcomes already held are skipped.
            if (userPick || (outcomeModel.isPreferred && !userSelectionContainsOutcome(marketModel))) {
                if (!CombiBoosteActivity.disabledMarkets.contains(marketModel.id) && !containsOutcome(outcomeModel.id)) {
                    manageOutcome(outcomeModel.id, marketModel, contextOutcomeModel)
                    refreshCartridge(outcomeModel)
                }
            }
        }
    }

    /**
     * Called before and after preselection, so the colours follow containsOutcome at that moment.
     */
    private fun refreshCartridge(outcomeModel: LegacyOutcomeModel) {
        if (containsOutcome(outcomeModel.id)) {
            view.setPriceTextColor(R.color.white)
            view.setOutcomeBackground(R.drawable.green_shape_selected)
        } else {
            view.setPriceTextColor(R.color.corpo_dark_blue)
            view.setOutcomeBackground(R.drawable.green_shape_white)
        }
    }

    /**
     * All outcomes of the market, not only valid ones, are checked against the shared set; an
     * empty market gives false.
     */
    private fun userSelectionContainsOutcome(marketModel: LegacyMarketModel): Boolean {
        marketModel.outcomeModels.forEach {
            if (CombiBoosteActivity.selectedOutcomes.contains(it.id)) {
                return true
            }
        }

        return false
    }
}
