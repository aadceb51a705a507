/*
 * Defines the interfaces that split the betting basket into views, presenters, interactors, a
 * repository and data sources, plus the enums they pass between them. Each presenter is paired
 * with a view by extending BaseContract.Presenter with that view type, and list presenters fill
 * BasketViewHolder rows by position. Interactors and the repository work with outcome ids (Long)
 * and return PselResult, with suspend marking calls that must run inside a coroutine. The Long
 * returned by SubmitDataSource.submit has the same type as the betSlipId that
 * CheckStatusDataSource and ConfirmDataSource take. Listener and Mediator pass
 * SimulateReason-tagged reload requests between registered parts.
 */
package fr.taltanix.enligne.appcommon.basket.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.basket.models.PotentialBets
import fr.taltanix.enligne.appcommon.basket.models.Promotion
import fr.taltanix.enligne.appcommon.basket.models.entities.CheckStatusEntity
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketInteractor
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketMultiInteractor
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketPDJInteractor
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketSingleInteractor
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketSystemInteractor
import fr.taltanix.enligne.appcommon.basket.models.repositories.BasketRepository
import fr.taltanix.enligne.appcommon.context.models.ContextOutcomeModel
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract

interface BasketContract {
    /**
     * Only View.setConfirmationButtonState takes this enum.
     */
    enum class State {
        ERROR, NORMAL, INACTIVE
    }

    /**
     * Passed to the loadData methods of the three tab views, to Listener.receiveLoadData and to
     * Mediator.loadData.
     */
    enum class SimulateReason {
        END_EDITING, // The user has finished editing a stake in the basket
        CONFIRMATION_ERROR,
        INITIAL_LOAD, // When the basket is initialized (open)
        SELECT_SYSTEM, // The user has selected a new system type in the basket
        PLACE_STAKE, // The user has placed a stake in the basket
        REMOVE_OUTCOME, // The user has removed an outcome from the basket
        TOGGLE_FREEBET // The user has turned on/off the freebet in the basket
    }

    /**
     * Every value it shows arrives as a String, so callers format numbers first, for example with
     * formatNumber, which turns 3.5 into "3,50".
     */
    interface View {
        fun displayConfirmationView(data: BasketPDJInteractor.PDJModel)
        fun displayError(message: String)
        fun displayPopupError(title: String, message: String)
        fun displaySettings()
        fun displaySpinnerSettings()
        fun enableConfirmationButton(enable: Boolean)
        fun hideError()
        fun selectTab(type: Type)
        fun setConfirmationButtonState(state: State)
        fun setConfirmationButtonTitle(title: String)
        fun setFreeBetState(active: Boolean)
        fun setFreeBetValue(value: String)
        fun setMultiState(available: Boolean)
        fun setSystemState(available: Boolean)
        fun setTitle(title: String)
        fun showBetInformation(show: Boolean)
        fun showCancelButton(show: Boolean)
        fun showFreeBet(show: Boolean)
        /**
         * Callers that omit blockingFullUI get false.
         */
        fun showLoader(show: Boolean, blockingFullUI: Boolean = false)
        fun showSettings(show: Boolean)
    }

    interface SingleView {
        fun closeKeyboard()
        /**
         * Both arguments default to null; only this view takes a position, which matches the
         * per-row stake of SinglePresenter.onStakePlaced.
         */
        fun loadData(reason: SimulateReason? = null, position: Int? = null)
        fun setPotentialWin(potentialWin: String)
        fun setTotalStake(stake: String)
        fun setTotalStakeDescription(stakeDescription: String)
        fun showEmptyData()
        fun showFreebetText(show: Boolean)
    }

    interface SystemView {
        fun closeKeyboard()
        fun loadData(reason: SimulateReason? = null)
        fun setPotentialWin(potentialWin: String)
        fun setStake(stake: String)
        fun setSystem(position: Int)
        fun setSystemTypes(types: List<String>)
        fun setTotalStake(stake: String)
        fun showFreebetText(show: Boolean)
    }

    interface MultiView {
        fun closeKeyboard()
        fun loadData(reason: SimulateReason? = null)
        fun setBonusDescription(bonusDescription: String)
        fun setBonusGain(bonusGain: String)
        fun setPotentialWin(potentialWin: String)
        fun setPrice(price: String)
        fun setStake(stake: String)
        fun showBonusView(show: Boolean)
        fun showFreebetText(show: Boolean)
    }

    interface ConfirmationView {
        /**
         * The completion defaults to an empty lambda, so callers may pass only reload.
         */
        fun close(reload: Boolean, completion: () -> Unit = {})
        fun setBonusDescription(bonusDescription: String)
        fun setBonusGain(bonusGain: String)
        fun setError(text: String)
        fun setPotentialWin(potentialWin: String)
        fun setStake(stake: String)
        fun setSystemType(type: String)
        fun setTitle(title: String)
        fun setTotalPrice(price: String, dir: OutcomeContract.OutcomeDir)
        fun showBonus(show: Boolean)
        fun showError(show: Boolean)
        fun showSystemType(show: Boolean)
        fun showTotalPrice(show: Boolean)
        fun showValidateIcon(show: Boolean)
    }

    /**
     * One row of an outcome list, filled by a presenter's onBind(view, position).
     */
    interface BasketViewHolder {
        fun setOutcomeDescription(marketDescription: String,
                                  outcomeDescription: String,
                                  showCombi: Boolean,
                                  showCashout: Boolean)
        fun setPotentialReturns(potentialReturns: String)
        fun setPriceDescription(priceDescription: String, dir: OutcomeContract.OutcomeDir)
        fun setStake(stake: String)
        fun setSuspended(isSuspended: Boolean)
        fun setTitle(title: String)
    }

    interface BonusViewHolder {
        fun setNextPromotionDescription(description: String)
    }

    interface FloatingView {
        fun displayError(message: String)
        fun hideError()
        fun setOutcomeCount(count: String)
    }

    /**
     * Takes tab and button taps from the main basket View; the tab presenters below each serve
     * their own view type.
     */
    interface Presenter: BaseContract.Presenter<View> {
        fun onAppMovedToForeground()
        fun onCancelTapped()
        fun onClearTapped()
        fun onConfirmationTapped()
        fun onFreebetTapped()
        fun onMultiTapped()
        fun onSettingsTapped()
        fun onSingleTapped()
        fun onSystemTapped()
    }

    interface SinglePresenter: BaseContract.Presenter<SingleView> {
        /**
         * Number of rows the list shows; onBind and onItemRemoveTapped take a position within this
         * list.
         */
        val count: Int
        fun onBind(view: BasketViewHolder, position: Int)
        fun onEndEditing()
        fun onItemRemoveTapped(position: Int)
        /**
         * Single stakes are per row, so a position is needed here, while the system and multi
         * presenters take one stake with no position.
         */
        fun onStakePlaced(position: Int, value: Double, prefUsed: Boolean)
        fun onStartEditing(position: Int)
    }

    interface SystemPresenter: BaseContract.Presenter<SystemView> {
        val count: Int
        fun onBind(view: BasketViewHolder, position: Int)
        fun onEndEditing()
        fun onItemRemoveTapped(position: Int)
        fun onStakePlaced(value: Double, prefUsed: Boolean)
        fun onStartEditing()
        fun onSystemSelected(position: Int)
    }

    interface MultiPresenter: BaseContract.Presenter<MultiView> {
        val count: Int
        fun onBind(view: BasketViewHolder, position: Int)
        /**
         * This overload fills the bonus row, and shouldDisplayFooter reports whether that footer
         * is shown at all.
         */
        fun onBind(view: BonusViewHolder)
        fun onEndEditing()
        fun onItemRemoveTapped(position: Int)
        fun onStakePlaced(value: Double, prefUsed: Boolean)
        fun onStartEditing()
        fun shouldDisplayFooter(): Boolean
    }

    interface ConfirmationPresenter: BaseContract.Presenter<ConfirmationView> {
        fun onCloseTapped()
        fun onSaveBasketTapped()
    }

    interface FloatingPresenter: BaseContract.Presenter<FloatingView> {
        fun onErrorTapped()
        fun onTapped()
    }

    /**
     * fetchData and selectTab both return BasketInteractor.Model, the same type getData returns
     * without suspending.
     */
    interface Interactor {
        fun clearBasket()
        /**
         * A null showLoaderCallback means no loader hook is run, and force defaults to false.
         */
        suspend fun fetchData(showLoaderCallback: (suspend () -> Unit)?,
                              force: Boolean = false): PselResult<BasketInteractor.Model>
        fun getData(): BasketInteractor.Model
        /**
         * Nullable, so callers must handle a missing freebet status.
         */
        val freebetStatus: BasketInteractor.FreebetStatus?
        fun getSelectedType(): Type
        suspend fun selectTab(type: Type): PselResult<BasketInteractor.Model>
        suspend fun toggleFreebet(type: Type): PselResult<Unit>
    }

    /**
     * Works with outcome ids, while SinglePresenter works with row positions, so a presenter must
     * map a position to an id before calling these methods.
     */
    interface SingleInteractor {
        fun clearStake(id: Long)
        val data: BasketSingleInteractor.Model
        fun hasFreeBet(): Boolean
        fun placeStake(stake: Double, id: Long)
        fun removeOutcome(id: Long)
    }

    interface SystemInteractor {
        fun clearStake()
        val data: BasketSystemInteractor.Model
        fun hasFreeBet(): Boolean
        fun placeStake(stake: Double)
        fun removeOutcome(id: Long)
        /**
         * Takes an Int id, the same type as Repository.selectSystem and getSelectedSystem.
         */
        fun selectSystem(id: Int)
    }

    interface MultiInteractor {
        fun clearStake()
        val data: BasketMultiInteractor.Model
        fun hasFreeBet(): Boolean
        /**
         * Checked per outcome id, which lines up with the showCombi flag of
         * BasketViewHolder.setOutcomeDescription.
         */
        fun isCombinable(id: Long): Boolean
        fun placeStake(stake: Double)
        fun removeOutcome(id: Long)
    }

    interface ConfirmationInteractor {
        fun clearBasket()
        fun clearStakes()
    }

    /**
     * The PDJModel it returns is the type that View.displayConfirmationView takes.
     */
    interface PDJInteractor {
        suspend fun submitBet(): PselResult<BasketPDJInteractor.PDJModel>
    }

    /**
     * Two toggleOutcome forms exist: a suspend one that accepts a null info, and a callback one
     * that needs a non-null info and hands its PselResult to the callback.
     */
    interface OutcomeInBasketInteractor {
        fun doesOutcomeExist(id: Long): Boolean
        suspend fun toggleOutcome(id: Long, info: ContextOutcomeModel?): PselResult<Unit>
        fun toggleOutcome(id: Long, info: ContextOutcomeModel, callback: (PselResult<Unit>) -> Unit)
    }

    /**
     * Keeps stakes in three forms: one per outcome id for single bets, and one shared value each
     * for multi and system bets.
     */
    interface Repository {
        fun addOutcome(id: Long, model: BasketRepository.TrackingInfo? = null)
        fun cleanBasket()
        fun cleanStakes()
        fun clearStakeMulti()
        fun clearStakeSingle(outcomeId: Long)
        fun clearStakeSystem()
        suspend fun confirm(token: String,
                            accountId: Long,
                            sessionId: String,
                            transactionIds: List<Long>,
                            promotionOffers: List<Promotion>): PselResult<CheckStatusEntity>
        fun deleteOutcome(id: Long)
        fun doesOutcomeExist(id: Long): Boolean
        /**
         * Returns a mutable map from Long keys to the TrackingInfo type that addOutcome accepts.
         */
        fun getBasketTrackingInfo(): MutableMap<Long, BasketRepository.TrackingInfo>
        /**
         * This getter returns a nullable Double, like the stake getters below it, so callers must
         * handle a null value.
         */
        fun getCurrentTotalStake(): Double?
        fun getData(): BasketRepository.Model
        fun getOutcomesCount(): Int
        fun getSelectedSystem(): Int
        /**
         * Non-null, unlike getType, which may return null when no type is available.
         */
        fun getSimulatedType(): Type
        fun getStakeMulti(): Double?
        fun getStakeSingle(outcomeId: Long): Double?
        fun getStakeSystem(): Double?
        fun getSuspendedBetCount(): Int
        fun getType(): Type?
        fun hasInfosChanged(type: Type): Boolean
        /**
         * Read-only here; it changes only through toggleFreeBet.
         */
        val isFreeBetActivated: Boolean
        fun placeStakeMulti(value: Double)
        fun placeStakeSingle(outcomeId: Long, value: Double)
        fun placeStakeSystem(value: Double)
        fun saveType(type: Type)
        fun selectSystem(id: Int)
        /**
         * Takes the token and the bet type to simulate and returns a fresh Model wrapped in
         * PselResult.
         */
        suspend fun simulate(token: String, type: Type): PselResult<BasketRepository.Model>
        suspend fun submit(token: String, accountId: Long): PselResult<CheckStatusEntity>
        fun toggleFreeBet()
    }

    /**
     * Takes the outcome ids and their stakes as two separate lists.
     */
    interface SimulateDataSource {
        suspend fun simulate(token: String,
                             outcomes: List<Long>,
                             stakes: List<BasketRepository.Stake>): PselResult<BasketRepository.Model>
    }

    /**
     * The Long in the result has the same type as the betSlipId that checkStatus and confirm take.
     */
    interface SubmitDataSource {
        suspend fun submit(token: String,
                           accountId: Long,
                           bets: List<PotentialBets>): PselResult<Long>
    }

    interface CheckStatusDataSource {
        suspend fun checkStatus(token: String,
                                accountId: Long,
                                betSlipId: Long): PselResult<CheckStatusEntity>
    }

    /**
     * transactionCampainPromotionMap defaults to null, so callers may leave it out.
     */
    interface ConfirmDataSource {
        suspend fun confirm(token: String,
                            accountId: Long,
                            betSlipId: Long,
                            sessionId: String,
                            transactionActionMap: Map<String, String>,
                            transactionCampainPromotionMap: Map<String, List<Long>>? = null): PselResult<Long>
    }

    /**
     * Two of its three callbacks suspend, while selectionCountChanged does not, so it can be
     * called outside a coroutine.
     */
    interface Observer {
        suspend fun errorTogglingOutcome()
        fun selectionCountChanged(count: Int)
        suspend fun selectionCountTooHigh()
    }

    interface Observable {
        fun register(observer: Observer)
        fun unregister(observer: Observer)
    }

    /**
     * Each listener has a String id, and the Mediator takes a listener as the sender of each
     * request.
     */
    interface Listener {
        val id: String
        fun receiveLoadData(reason: SimulateReason)
    }

    interface Mediator {
        /**
         * withDebounce defaults to false, so a request is not debounced unless the caller asks for
         * it.
         */
        fun loadData(sender: Listener, reason: SimulateReason, withDebounce: Boolean = false)
        fun register(listener: Listener)
        fun unregister(listener: Listener)
    }

    /**
     * Selects the tab and bet kind and is passed to selectTab, toggleFreebet, saveType, simulate
     * and hasInfosChanged.
     */
    enum class Type {
        SINGLE, MULTI, SYSTEM
    }

    companion object {
        /**
         * The constant's value is the same text as its name.
         */
        const val outcomeInBasketDIName = "outcomeInBasketDIName"
    }
}
