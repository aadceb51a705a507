/*
 * Presents a basket of single bets by binding the interactor's basket data to the view, its footer
 * and each row holder. Row actions (remove, stake placed, start and end of editing) change the
 * interactor first, then most of them ask the mediator to reload. The mediator calls back
 * receiveLoadData with the reason, which rebinds the footer and the rows. stakePlacedOnPosition
 * carries the row index from onStakePlaced over to that callback. Registration with the mediator
 * lasts from bindView to unbindView.
 */
package fr.taltanix.enligne.appcommon.basket.presenters

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract.BasketViewHolder
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract.Mediator
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract.SimulateReason
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract.SingleInteractor
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract.SinglePresenter
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract.SingleView
import fr.taltanix.enligne.appcommon.basket.formatNumber
import fr.taltanix.enligne.appcommon.basket.keyboard.contracts.BasketKeyboardContract.StoringValueInteractor
import fr.taltanix.enligne.appcommon.basket.models.MarketStatus
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketSingleInteractor
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract.NumberFormatter
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

class BasketSinglePresenter constructor(
    private val interactor: SingleInteractor,
    private val keyboardInteractor: StoringValueInteractor,
    private val trackingInteractor: TrackingContract.Interactor,
    private val mediator: Mediator,
    private val formatter: NumberFormatter,
    private val router: RouterContract.Basket,
    private val catalog: CatalogContract.Provider
) : BasePresenter<SingleView>(), SinglePresenter, BasketContract.Listener {
    override val id: String = BasketSinglePresenter::class.qualifiedName ?: "BasketSinglePresenter"

    /**
     * Row index of the last placed stake, read back in receiveLoadData; before any stake it is 0,
     * the first row.
     */
    private var stakePlacedOnPosition = 0

    override val count: Int get() = interactor.data.count

    /**
     * An empty basket shows the empty state and no footer; otherwise the rows and the footer are
     * bound from the same data snapshot.
     */
    override fun bindView(view: SingleView) {
        super.bindView(view)
        mediator.register(this)
        view.showFreebetText(interactor.hasFreeBet())
        val data = interactor.data
        when {
            data.count == 0 -> view.showEmptyData()
            else -> {
                view.loadData()
                bindFooter(data)
            }
        }
    }

    override fun unbindView() {
        super.unbindView()
        mediator.unregister(this)
    }

    /**
     * Position indexes selections directly, so a stale position can be out of range. Removing the
     * last selection closes the basket and sends a tracking event; any other removal reloads with
     * REMOVE_OUTCOME.
     */
    override fun onItemRemoveTapped(position: Int) {
        val item = interactor.data.selections[position]
        interactor.removeOutcome(item.outcomeId)
        when {
            interactor.data.count == 0 -> {
                router.close()
                trackingInteractor.sendAccengageCustomEvent(
                    2002L, mapOf("AnnulationPanier" to "OK")
                )
            }
            else -> mediator.loadData(this, SimulateReason.REMOVE_OUTCOME)
        }
    }

    override fun onStakePlaced(position: Int, value: Double, prefUsed: Boolean) {
        val item = interactor.data.selections[position]
        // Rounds to cents before storing, e.g. 3.456 * 100 = 345.6, rint gives 346, stored as
        // 3.46.
        interactor.placeStake(Math.rint(value * 100) / 100, item.outcomeId)
        stakePlacedOnPosition = position
        // With prefUsed only the keyboard closes and no reload starts here; otherwise the mediator
        // reloads with PLACE_STAKE.
        when {
            prefUsed -> view?.closeKeyboard()
            else -> mediator.loadData(this, SimulateReason.PLACE_STAKE, true)
        }
    }

    override fun onStartEditing(position: Int) {
        val item = interactor.data.selections[position]
        // The stake is cleared before rebinding, so the edited row and the footer are drawn from
        // data without it.
        interactor.clearStake(item.outcomeId)
        view?.loadData(null, position)
        bindFooter(interactor.data)
    }

    override fun onEndEditing() {
        mediator.loadData(this, SimulateReason.END_EDITING, false)
    }

    override fun onBind(view: BasketViewHolder, position: Int) {
        val data = interactor.data
        val selection = data.selections[position]
        // stakes can be shorter than selections or hold nulls, and either case shows a blank stake
        // and a zero return. The return is looked up by outcome id and falls back to 0.0.
        if (data.stakes.size > position && data.stakes[position] != null) {
            view.setStake(formatter.formatNumber(data.stakes[position]))
            view.setPotentialReturns(
                formatter.formatNumber(data.potentialReturns[selection.outcomeId] ?: 0.0)
            )
        } else {
            view.setStake("")
            view.setPotentialReturns(formatter.formatNumber(0.0))
        }
        view.setOutcomeDescription(
            marketDescription = selection.marketLabel,
            outcomeDescription = selection.outcomeDescription,
            showCombi = false,
            showCashout = selection.marketCashoutEnabled && catalog.isCashoutEnabled
        )
        view.setPriceDescription(selection.priceFormatted, selection.outcomeDir)
        // The row shows as suspended if the outcome is suspended or hidden, or its market is not
        // OPEN.
        view.setSuspended(
            selection.outcomeFlags.suspended ||
                    selection.outcomeFlags.hidden ||
                    selection.marketStatusValue != MarketStatus.OPEN
        )
        view.setTitle(selection.eventLabel)
    }

    /**
     * Mediator callback after a reload; the footer is rebound for every reason, and only the rows'
     * refresh depends on it.
     */
    override fun receiveLoadData(reason: SimulateReason) {
        val data = interactor.data
        bindFooter(data)
        when (reason) {
            SimulateReason.PLACE_STAKE -> view?.loadData(null, stakePlacedOnPosition)
            SimulateReason.END_EDITING -> {
                // On END_EDITING, a stake at the remembered row is saved to the keyboard
                // interactor and that row reloads with the reason; without one the whole list
                // reloads.
                if (stakePlacedOnPosition < data.stakes.size && data.stakes[stakePlacedOnPosition] != null) {
                    keyboardInteractor.saveStake(data.stakes[stakePlacedOnPosition]!!)
                    view?.loadData(reason, stakePlacedOnPosition)
                    return
                }
                view?.loadData()
            }
            else -> view?.loadData()
        }
    }

    /**
     * Counts only non-null positive stakes: [5.0, null, 0.0, 2.0] gives 2 and "(2 paris)", a
     * single one gives "(1 pari)", and none adds no count.
     */
    private fun bindFooter(data: BasketSingleInteractor.Model) {
        val stakes = data.stakes
            .filter { it != null && it > 0 }
        view?.setPotentialWin(formatter.formatNumber(data.potentialWin))
        view?.setTotalStake(formatter.formatNumber(data.totalStake))
        view?.setTotalStakeDescription(
            "Mise totale " +
                    if (stakes.isNotEmpty()) {
                        "(${stakes.size} pari${if (stakes.size > 1) "s" else ""})"
                    } else {
                        ""
                    } +
                    " :"
        )
    }
}
