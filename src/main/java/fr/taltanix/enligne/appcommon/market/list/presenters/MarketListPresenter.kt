/*
 * Binds one market row at a given position. bindMarket fetches the visible markets from the
 * interactor, which also refreshes their outcomes. It checks that the row may be shown, then sets
 * the suspended and cash-out flags and the name. It binds up to outcomeViewCount outcomes through
 * the outcome presenter, each with a context model built from interactor data, and clears the
 * slots it left unused. A market that fails the checks has its whole row hidden instead.
 */
package fr.taltanix.enligne.appcommon.market.list.presenters

import fr.taltanix.enligne.appcommon.context.models.ContextOutcomeModel
import fr.taltanix.enligne.appcommon.market.common.models.MarketModel
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract

class MarketListPresenter(
    private val interactor: MarketListContract.Interactor,
    private val outcomePresenter: OutcomeContract.Presenter,
    private val detailedLocation: String
) : MarketListContract.Presenter {

    override fun bindMarket(position: Int, view: MarketListContract.View) {
        // The position indexes the interactor's visible-market list; an out-of-range position
        // gives null and falls to the hide branch.
        val market = interactor.markets.getOrNull(position)

        // Example: a suspended market with outcomes is shown when live and hidden otherwise; a
        // market with no outcomes is hidden in both cases.
        if (market?.isHidden?.not() == true
            && market.outcomes.isNotEmpty()
            && (interactor.isLive || !market.isSuspended)
        ) {
            // The markets getter cached every visible market in turn, leaving the last one cached,
            // while bindOutcome below receives only an index, so this market is cached again
            // first.
            interactor.cacheMarket(market.id)

            view.setSuspended(market.isSuspended)
            view.setCashOut(market.isCashoutable)
            manageMarketName(market, view)

            val indexList = mutableListOf<Int>()
            // Stays true until bindOutcome reports that at least one outcome was displayed; it
            // then drives showItemMore.
            var allOutcomeNotDisplayed = true

            run {
                // Example: with 3 slots and 5 outcomes, slots 0 and 1 bind outcomes and slot 2
                // becomes the ellipsis; with 3 slots and 2 outcomes, only 0 and 1 run and slot 2
                // is cleared afterwards.
                repeat(view.outcomeViewCount.coerceAtMost(market.outcomes.size)) {
                    // The last slot shows an ellipsis when there are more outcomes than slots
                    if (it == view.outcomeViewCount - 1 && market.outcomes.size > view.outcomeViewCount) {
                        bindEtcOutcome(view, market)
                    } else {
                        val outcomeDisplayed =
                            outcomePresenter.bindOutcome(
                                it,
                                view.getOutcomeContractView(it),
                                getContextOutcomeModel(market)
                            )
                        if (allOutcomeNotDisplayed && outcomeDisplayed) {
                            allOutcomeNotDisplayed = false
                        }
                    }
                    // Every visited slot is recorded, the ellipsis included, so hideRemainingViews
                    // leaves it alone.
                    indexList.add(it)
                }
            }

            hideRemainingViews(view, indexList)
            // The more item appears only when no bound outcome was displayed.
            view.showItemMore(allOutcomeNotDisplayed)
        } else {
            hideMarket(view)
            view.showItemMore(true)
        }
    }

    /**
     * The suspended and cash-out flags are reset along with hiding, so the view keeps no state
     * from an earlier bind.
     */
    private fun hideMarket(view: MarketListContract.View) {
        view.hideMarket()
        view.setSuspended(false)
        view.setCashOut(false)
        view.showItemMore(true)
    }

    private fun manageMarketName(marketModel: MarketModel, view: MarketListContract.View) {
        // Win-draw-win and two-outcome markets show "desc - period" only when live; every other
        // style shows it always.
        when (marketModel.style) {
            MarketListContract.MarketType.WIN_DRAW_WIN,
            MarketListContract.MarketType.TWO_OUTCOMES -> {
                if (interactor.isLive)
                    view.setMarketName("${marketModel.desc} - ${marketModel.period}")
                else
                    view.removeMarketName()
            }

            else -> view.setMarketName("${marketModel.desc} - ${marketModel.period}")
        }
    }

    /**
     * Turns the last slot into a non-clickable "..." placeholder with no label and no price
     * direction, marked suspended when the market is.
     */
    private fun bindEtcOutcome(view: MarketListContract.View, marketModel: MarketModel) {
        view.getOutcomeContractView(view.outcomeViewCount - 1).apply {
            hideOutcomeLabel()
            setVariation(OutcomeContract.OutcomeDir.NONE)
            setPrice("...")
            setOutcomeNotClickable()
            setOutcomeSuspended(marketModel.isSuspended)
        }
    }

    private fun hideRemainingViews(
        view: MarketListContract.View,
        displayedIndexes: List<Int>
    ) {
        // Clears each slot whose index was not visited, so a slot left over from a market with
        // more outcomes does not keep stale content.
        repeat(view.outcomeViewCount) {
            if (!displayedIndexes.contains(it)) {
                view.getOutcomeContractView(it).apply {
                    removeOutcome()
                    removeOutcomeLabel()
                }
            }
        }
    }

    /**
     * Example: with desc "Winner" and period "Full time", a rank event gets marketType "Winner"
     * and any other event gets "Winner Full time", joined by a space rather than the dash used for
     * the displayed name.
     */
    private fun getContextOutcomeModel(marketModel: MarketModel): ContextOutcomeModel {
        return ContextOutcomeModel(
            detailedLocation = detailedLocation,
            path = interactor.path,
            code = interactor.code,
            isLive = interactor.isLive,
            marketType = if (interactor.isRank) marketModel.desc else "${marketModel.desc} ${marketModel.period}",
            event = interactor.eventName,
            cashOut = marketModel.isCashoutable,
            combiBoost = interactor.isCombiboost
        )
    }
}
