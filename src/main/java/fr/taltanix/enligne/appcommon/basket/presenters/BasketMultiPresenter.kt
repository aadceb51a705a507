/*
 * Presents a multi-selection bet basket from the state in interactor.data: one row per selection,
 * a next-promotion bonus row, and a footer with bonus, free bet, potential win, total price and
 * stake. Each user action (removing a selection, placing a stake, ending editing) first changes
 * the interactor's state and then asks the mediator to load data with a SimulateReason. The
 * presenter registers itself as the mediator's listener in bindView and unregisters in unbindView.
 * While registered, receiveLoadData refreshes the footer according to that reason and passes the
 * reason on to the view.
 */
package fr.taltanix.enligne.appcommon.basket.presenters

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.basket.formatNumber
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract.BasketViewHolder
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract.BonusViewHolder
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract.SimulateReason
import fr.taltanix.enligne.appcommon.basket.keyboard.contracts.BasketKeyboardContract
import fr.taltanix.enligne.appcommon.basket.models.MarketStatus
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketMultiInteractor
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import kotlin.math.round

class BasketMultiPresenter(
    private val interactor: BasketContract.MultiInteractor,
    private val keyboardInteractor: BasketKeyboardContract.StoringValueInteractor,
    private val mediator: BasketContract.Mediator,
    private val formatter: PlatformContract.NumberFormatter,
    private val catalog: CatalogContract.Provider
) : BasePresenter<BasketContract.MultiView>(), BasketContract.MultiPresenter, BasketContract.Listener {

    override val id: String = BasketMultiPresenter::class.qualifiedName ?: "BasketMultiPresenter"

    // models

    override val count
        get() = interactor.data.selections.size

    /**
     * The row is shown only if both next-promotion values are non-null, the same condition under
     * which onBind(BonusViewHolder) writes its text.
     */
    override fun shouldDisplayFooter(): Boolean {
        val promotion = interactor.data.promotion ?: return false
        return promotion.nextPromotionCount != null && promotion.nextPromotionBonus != null
    }

    // lifecycle

    override fun bindView(view: BasketContract.MultiView) {
        // The footer is filled from the current data before registering, so the view has values
        // even if no reload follows.
        super.bindView(view)
        bindFooter(interactor.data)
        view.loadData()
        mediator.register(listener = this)
    }

    override fun unbindView() {
        super.unbindView()
        mediator.unregister(listener = this)
    }

    // actions

    override fun onItemRemoveTapped(position: Int) {
        // The position indexes selections directly; the removal is keyed by that selection's
        // outcome id, and then a REMOVE_OUTCOME reload is requested.
        interactor.removeOutcome(id = interactor.data.selections[position].outcomeId)
        mediator.loadData(sender = this, reason = SimulateReason.REMOVE_OUTCOME)
    }

    /**
     * Rounds to two decimals: 12.3456 becomes 1234.56, then 1235, then 12.35.
     */
    override fun onStakePlaced(value: Double, prefUsed: Boolean) {
        // keep two decimals
        interactor.placeStake(stake = round(value * 100) / 100)
        // When prefUsed is true, the keyboard is closed and no reload is requested here; otherwise
        // the reload is debounced so that rapid stake changes are coalesced.
        when (prefUsed) {
            true    -> view?.closeKeyboard()
            else    -> mediator.loadData(sender = this, reason = SimulateReason.PLACE_STAKE, withDebounce = true)
        }
    }

    override fun onStartEditing() {
        interactor.clearStake()
    }

    override fun onEndEditing() {
        // Both a null stake and a null formatter result give an empty field.
        view?.setStake(stake = interactor.data.stake?.let { formatter.formatNumber(it) ?: "" } ?: "")
        // This reload is not debounced; receiveLoadData then saves the stake for this reason.
        mediator.loadData(sender = this, reason = SimulateReason.END_EDITING, withDebounce = false)
    }

    // bindable

    override fun onBind(view: BasketViewHolder, position: Int) {
        val selection = interactor.data.selections[position]
        view.setTitle(selection.eventLabel)
        // A row is marked suspended if its outcome is suspended or hidden, or if its market is not
        // OPEN.
        view.setSuspended(
            selection.outcomeFlags.suspended || selection.outcomeFlags.hidden
                    || selection.marketStatusValue != MarketStatus.OPEN
        )
        view.setPriceDescription(
            priceDescription = selection.priceFormatted,
            dir = selection.outcomeDir
        )
        // The cashout badge needs both the market flag and the catalog-wide flag.
        view.setOutcomeDescription(
            marketDescription = selection.marketLabel,
            outcomeDescription = selection.outcomeDescription,
            showCombi = interactor.isCombinable(id = selection.outcomeId),
            showCashout = selection.marketCashoutEnabled
                    && catalog.isCashoutEnabled
        )
    }

    override fun onBind(view: BonusViewHolder) {
        val promotion = interactor.data.promotion ?: return
        val count = promotion.nextPromotionCount ?: return
        val bonus = promotion.nextPromotionBonus ?: return
        // With count 2 and bonus 5.0 the text is "Ajoutez 2 selections pour obtenir un bonus de
        // 5%."; with bonus 7.5 it ends "7.5%.".
        view.setNextPromotionDescription(description = buildString {
            append("Ajoutez ").append(count)
            append(" ").append(if (count > 1) "selections" else "selection")
            append(" ").append("pour obtenir un bonus de ")
            // whole values are shown without decimals
            append(bonus.toInt().let { if (bonus.compareTo(it) == 0) it.toString() else bonus.toString() }).append("%.")
        })
    }

    // simulate

    override fun receiveLoadData(reason: SimulateReason) {
        val simulation = interactor.data
        when (reason) {
            SimulateReason.END_EDITING      -> {
                // A null stake is saved as 0.0.
                keyboardInteractor.saveStake(stake = simulation.stake ?: 0.0)
                bindFooter(simulation)
            }
            // The stake is not rewritten here, so the value being typed is left alone.
            SimulateReason.PLACE_STAKE      -> bindFooter(simulation, shouldDisplayStake = false)
            else                            -> bindFooter(simulation)
        }
        view?.loadData(reason)
    }

    // footer

    private fun bindFooter(simulation: BasketMultiInteractor.Model, shouldDisplayStake: Boolean = true) {
        val promotion = simulation.promotion
        val currentBonus = promotion?.currentBonus?.toDouble()
        val currentBonusWin = promotion?.currentBonusReward?.toDouble()
        if (currentBonus != null && currentBonusWin != null) {
            // whole values are shown without decimals
            val bonusText = currentBonus.toInt().let { if (currentBonus.compareTo(it) == 0) it.toString() else currentBonus.toString() }
            view?.setBonusDescription("dont Bonus +$bonusText% :")
            view?.setBonusGain(bonusGain = formatter.formatNumber(currentBonusWin))
        }
        // This uses the same condition as the block above, so the bonus view is shown only after
        // its text has been set.
        view?.showBonusView(
            show = promotion?.currentBonus != null
                    && promotion.currentBonusReward != null
        )
        view?.showFreebetText(show = interactor.hasFreeBet())
        // A null potential return is shown as a formatted 0.
        view?.setPotentialWin(formatter.formatNumber(simulation.potentialReturns ?: 0))
        view?.setPrice(simulation.totalPriceFormatted)
        if (shouldDisplayStake) {
            view?.setStake(stake = simulation.stake?.let { formatter.formatNumber(it) ?: "" } ?: "")
        }
    }
}
