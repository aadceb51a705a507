/*
 * Presents the system-bet basket by reading selections, systems, stake and returns from the
 * interactor's data model and pushing them to the view. After each user action that changes the
 * basket, it asks the mediator to load data, tagging the request with a SimulateReason. It is
 * registered with the mediator only between bindView and unbindView. As a listener,
 * receiveLoadData reloads the cells and the footer, and on END_EDITING it also hands the current
 * stake to the keyboard interactor.
 */
package fr.taltanix.enligne.appcommon.basket.presenters

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.basket.formatNumber
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.keyboard.contracts.BasketKeyboardContract
import fr.taltanix.enligne.appcommon.basket.models.MarketStatus
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketSystemInteractor
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import kotlin.math.round

class BasketSystemPresenter(private val interactor: BasketContract.SystemInteractor,
                            private val keyboardInteractor: BasketKeyboardContract.StoringValueInteractor,
                            private val mediator: BasketContract.Mediator,
                            private val formatter: PlatformContract.NumberFormatter) : BasePresenter<BasketContract.SystemView>(),
    BasketContract.SystemPresenter, BasketContract.Listener {
    /**
     * Uses the class's qualified name, or the fixed string when qualifiedName returns null.
     */
    override val id: String = BasketSystemPresenter::class.qualifiedName ?: "BasketSystemPresenter"

    /**
     * The row count is the selection count, so each position given to onBind and
     * onItemRemoveTapped indexes the same selections list.
     */
    override val count: Int
        get() = interactor.data.selections.size

    /**
     * bindFooter writes through the nullable view property rather than the parameter, so it is
     * called after super.bindView; registration comes before the first load so this presenter
     * takes part in mediator traffic from then on.
     */
    override fun bindView(view: BasketContract.SystemView) {
        super.bindView(view)

        // bind to interactor
        val data = interactor.data

        // register to mediator
        mediator.register(this)

        // bind footer
        bindFooter(data)

        // load view
        view.loadData()
    }

    /**
     * Unregistering here pairs with the registration in bindView, so an unbound presenter is not
     * left registered with the mediator.
     */
    override fun unbindView() {
        super.unbindView()

        // unregister from mediator
        mediator.unregister(this)
    }

    /**
     * The tapped row's outcomeId is removed first, then the mediator reloads with REMOVE_OUTCOME.
     */
    override fun onItemRemoveTapped(position: Int) {
        interactor.removeOutcome(interactor.data.selections[position].outcomeId)
        mediator.loadData(this, BasketContract.SimulateReason.REMOVE_OUTCOME)
    }

    /**
     * Rounding keeps two decimals, e.g. 2.456 becomes 245.6, rounds to 246 and ends as 2.46. With
     * prefUsed only the keyboard closes and no reload is requested.
     */
    override fun onStakePlaced(value: Double, prefUsed: Boolean) {
        // round to 2 decimals
        interactor.placeStake(round(value * 100) / 100)
        if (prefUsed) {
            view?.closeKeyboard()
        }
        else {
            mediator.loadData(this, BasketContract.SimulateReason.PLACE_STAKE, true)
        }
    }

    /**
     * Clearing the stake means onEndEditing shows an empty string if nothing is placed meanwhile.
     */
    override fun onStartEditing() {
        interactor.clearStake()
    }

    /**
     * A null stake is shown as "", and receiveLoadData handles END_EDITING by saving the stake for
     * the keyboard.
     */
    override fun onEndEditing() {
        // stake
        view?.setStake(interactor.data.stake?.let { formatter.formatNumber(it) } ?: "")

        mediator.loadData(this, BasketContract.SimulateReason.END_EDITING, false)
    }

    /**
     * The position follows data.systems, the same order bindFooter uses for setSystemTypes, so a
     * picker index maps to that system's typeId.
     */
    override fun onSystemSelected(position: Int) {
        // select system
        val systems = interactor.data.systems
        interactor.selectSystem(systems[position].typeId)
        mediator.loadData(this, BasketContract.SimulateReason.SELECT_SYSTEM)
    }

    /**
     * A row is marked suspended if any one condition holds, e.g. a hidden outcome in an OPEN
     * market is still shown as suspended.
     */
    override fun onBind(view: BasketContract.BasketViewHolder, position: Int) {
        val selection = interactor.data.selections[position]

        // populate
        view.setOutcomeDescription(selection.marketLabel, selection.outcomeDescription, false, false)
        view.setPriceDescription(selection.priceFormatted, selection.outcomeDir)

        // suspended / hidden / market not open
        view.setSuspended(selection.outcomeFlags.suspended || selection.outcomeFlags.hidden || selection.marketStatusValue != MarketStatus.OPEN)

        // event
        view.setTitle(selection.eventLabel)
    }

    /**
     * Listener callback; a null stake on END_EDITING is saved to the keyboard as 0.0.
     */
    override fun receiveLoadData(reason: BasketContract.SimulateReason) {
        // bind to interactor
        val data = interactor.data
        // store the current stake for the keyboard
        if (reason == BasketContract.SimulateReason.END_EDITING) {
            keyboardInteractor.saveStake(data.stake ?: 0.0)
        }

        // reload cells
        view?.loadData(reason)

        // bind footer
        bindFooter(data)
    }

    /**
     * Null totals and returns are shown as a formatted 0, while a null stake is shown blank. Each
     * system label is its description plus the bet count, e.g. "X (4 paris)".
     */
    private fun bindFooter(data: BasketSystemInteractor.Model) {
        // total stakes
        view?.setTotalStake(formatter.formatNumber(
            data.totalStake ?: 0))

        // stake
        view?.setStake(data.stake?.let { formatter.formatNumber(it) } ?: "")

        // potential win
        view?.setPotentialWin(formatter.formatNumber(
                data.potentialReturns ?: 0))

        // types
        view?.setSystemTypes(data.systems.map { "${it.description} (${it.maximumBetCount} paris)" })
        // Selects the first system whose typeId equals data.systemId; if none matches, setSystem
        // is not called and the view keeps its previous choice.
        for (i in 0 until data.systems.size) {
            if (i < data.systems.size && data.systems[i].typeId == data.systemId) {
                view?.setSystem(i)
                break
            }
        }

        // freebet
        view?.showFreebetText(interactor.hasFreeBet())
    }

}
