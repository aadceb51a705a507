/*
 * Holds a betting basket's state in memory and turns it into calls to four data sources: simulate,
 * submit, confirm and status check. Callers add outcomes and record stakes per bet type. simulate
 * builds Stake entries from them, and a successful result becomes the stored Model, sets price
 * directions and tracking flags, and records the simulated stakes. hasInfosChanged compares the
 * current stakes, selection count, system and type with that last simulation to tell whether
 * another simulate is needed. submit needs a simulated model with potential bets and stores the
 * bet slip id that confirm then requires, and both end by polling the status source.
 */
package fr.taltanix.enligne.appcommon.basket.models.repositories

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.MarketStatus
import fr.taltanix.enligne.appcommon.basket.models.PotentialBets
import fr.taltanix.enligne.appcommon.basket.models.Promotion
import fr.taltanix.enligne.appcommon.basket.models.Selection
import fr.taltanix.enligne.appcommon.basket.models.entities.CheckStatusEntity
import fr.taltanix.enligne.appcommon.basket.models.entities.Status
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract
import fr.taltanix.enligne.appcommon.platform.impl.await
import kotlinx.serialization.Serializable

class BasketRepository(
        private val simulateDataSource: BasketContract.SimulateDataSource,
        private val submitDataSource: BasketContract.SubmitDataSource,
        private val confirmDataSource: BasketContract.ConfirmDataSource,
        private val checkStatusDataSource: BasketContract.CheckStatusDataSource
) : BasketContract.Repository, BasketContract.Observable {
    /**
     * Observers are notified of the selection count after register, addOutcome, deleteOutcome and
     * cleanBasket.
     */
    private val observers = mutableListOf<BasketContract.Observer>()
    /**
     * Insertion order is kept and the list is sent as-is to simulate; addOutcome adds without
     * checking, so callers use doesOutcomeExist first to avoid duplicates.
     */
    private var outcomeIds = mutableListOf<Long>()
    /**
     * Last successful simulation result; null until the first one succeeds and again after
     * cleanBasket.
     */
    private var model: Model? = null

    /**
     * Each current stake has a simulated counterpart holding the unit stake that the last
     * successful simulate returned, and hasStakeChanged compares the two. clearStakeSingle keeps a
     * null entry here rather than removing the key.
     */
    private var singleStakes = mutableMapOf<Long, Double?>()
    private var simulatedSingleStakes = mutableMapOf<Long, Double?>()
    private var multiStake: Double? = null
    private var simulatedMultiStake: Double? = null
    private var systemStake: Double? = null
    private var simulatedSystemStake: Double? = null

    private var isFreebet: Boolean = false

    /**
     * type is the one chosen by the caller, while simulatedType is the one passed to the last
     * simulate; getSimulatedType falls back to SINGLE when none was passed.
     */
    private var type: BasketContract.Type? = null
    private var simulatedType: BasketContract.Type? = null
    private var selectedSystem: Int? = null
    private var simulatedSystem: Int? = null

    /**
     * Set by a successful submit and required by confirm; cleanStakes and cleanBasket reset it,
     * after which confirm fails with BASKET.
     */
    private var currentBetSlipId: Long? = null

    /**
     * Keyed by outcome id; live and combiBoost are rewritten after each successful simulate.
     */
    private val trackingInfo = mutableMapOf<Long, TrackingInfo>()

    override fun register(observer: BasketContract.Observer) {
        observers.add(observer)
        // Every registered observer receives the current count, not only the new one.
        observers.forEach { it.selectionCountChanged(outcomeIds.size) }
    }

    override fun unregister(observer: BasketContract.Observer) {
        observers.remove(observer)
    }

    override fun getOutcomesCount(): Int = outcomeIds.size

    override fun saveType(type: BasketContract.Type) {
        this.type = type

        enumValues<BasketContract.Type>().forEach { type ->
            when(type){
                BasketContract.Type.SINGLE -> {
                    simulatedMultiStake = null
                    simulatedSystemStake = null
                }
                BasketContract.Type.MULTI -> {
                    simulatedSingleStakes.clear()
                    simulatedSystemStake = null
                }

                BasketContract.Type.SYSTEM -> {
                    simulatedSingleStakes.clear()
                    simulatedMultiStake = null
                }
            }
        }
    }

    override fun getType(): BasketContract.Type? = type
    override fun getSimulatedType(): BasketContract.Type = simulatedType ?: BasketContract.Type.SINGLE

    override fun doesOutcomeExist(id: Long): Boolean = outcomeIds.contains(id)

    override fun addOutcome(id: Long, model: TrackingInfo?) {
        this.outcomeIds.add(id)
        if (model != null) this.trackingInfo[id] = model
        this.observers.forEach { it.selectionCountChanged(outcomeIds.size) }
    }

    override fun deleteOutcome(id: Long) {
        this.outcomeIds.remove(id)
        singleStakes.remove(id)
        this.trackingInfo.remove(id)
        this.observers.forEach { it.selectionCountChanged(outcomeIds.size) }
    }

    /**
     * Resets selections, model, type, stakes and tracking data; isFreebet, selectedSystem and the
     * simulated values are left unchanged.
     */
    override fun cleanBasket() {
        outcomeIds.clear()
        model = null
        this.currentBetSlipId = null
        type = null
        cleanStakes()
        this.trackingInfo.clear()
        this.observers.forEach { it.selectionCountChanged(outcomeIds.size) }
    }

    override fun cleanStakes() {
        currentBetSlipId = null
        singleStakes.clear()
        systemStake = null
        multiStake = null
    }

    /**
     * Returns the repository's own map, so changes the caller makes alter the stored tracking
     * data.
     */
    override fun getBasketTrackingInfo(): MutableMap<Long, TrackingInfo> = trackingInfo

    override fun placeStakeMulti(value: Double) {
        this.multiStake = value
    }

    override fun clearStakeMulti() {
        this.multiStake = null
    }

    override fun placeStakeSystem(value: Double) {
        this.systemStake = value
    }

    override fun clearStakeSystem() {
        this.systemStake = null
    }

    override fun placeStakeSingle(outcomeId: Long, value: Double) {
        this.singleStakes[outcomeId] = value
    }

    override fun clearStakeSingle(outcomeId: Long) {
        this.singleStakes[outcomeId] = null
    }

    override fun getStakeMulti(): Double? {
        return this.multiStake
    }


    override fun getStakeSystem(): Double? {
        return this.systemStake
    }



    override fun getStakeSingle(outcomeId: Long): Double? {
        return this.singleStakes[outcomeId]
    }

    /**
     * Falls back to the typeId of the first available entry in group SYSTEM from the last model,
     * and then to -1 when there is no model or no such entry.
     */
    override fun getSelectedSystem(): Int {
        return selectedSystem ?: model?.availables?.firstOrNull { it.group == "SYSTEM"  }?.typeId
        ?: -1
    }

    /**
     * Sums totalStake over all potential bets, so 2.0 and 3.5 give 5.5; an empty list gives 0.0,
     * and null means there is no model or no potential bets.
     */
    override fun getCurrentTotalStake(): Double? {
        return model?.potentialBets?.let {
            var sum = 0.0
            it.forEach { sum += it.totalStake }
            sum
        }
    }

    override val isFreeBetActivated: Boolean get() {
        return isFreebet
    }

    override fun toggleFreeBet() {
        isFreebet = !isFreebet
    }

    override fun selectSystem(id: Int) {
        selectedSystem = id
    }

    /**
     * With no outcomes, an all-empty Model is returned, so a model left from earlier selections is
     * not shown.
     */
    override fun getData(): Model {
        return model.takeIf { outcomeIds.isNotEmpty() } ?: Model(emptyList(), emptyList(), emptyList(), emptyList())
    }

    /**
     * True means the stakes differ from what the last simulate priced. For SINGLE, current {10:
     * 5.0, 11: 2.0} against simulated {10: 5.0, 11: 3.0} has matching sizes but outcome 11
     * differs, so the result is true; a null current stake or an empty map on either side also
     * gives true.
     */
    private fun hasStakeChanged(type: BasketContract.Type) : Boolean {
        return when (type) {
            BasketContract.Type.SINGLE -> { when {
                simulatedSingleStakes.isEmpty() || singleStakes.isEmpty() -> true
                simulatedSingleStakes.size != singleStakes.size -> true
                else -> singleStakes.any{ stake -> stake.value == null || simulatedSingleStakes[stake.key] != stake.value }
            } }
            BasketContract.Type.MULTI -> multiStake == null || simulatedMultiStake == null || multiStake != simulatedMultiStake
            BasketContract.Type.SYSTEM -> systemStake == null || simulatedSystemStake == null || systemStake != simulatedSystemStake }
    }

    /**
     * Apart from stakes, the basket counts as changed when the selection count differs from the
     * model's (always so with no model, since -1 is compared), when the system differs from the
     * simulated one, or when a chosen type differs from the simulated type. For MULTI and SYSTEM,
     * a missing stake or a first potential bet without positive potentialReturns also counts.
     */
    override fun hasInfosChanged(type: BasketContract.Type) : Boolean {
        val infosChanged = hasStakeChanged(type) ||
                           model?.selections?.size ?: -1 != getOutcomesCount() ||
                           simulatedSystem != selectedSystem ||
                           this.type != null && this.type != simulatedType
        return when (type) {
            BasketContract.Type.SINGLE -> infosChanged
            BasketContract.Type.MULTI, BasketContract.Type.SYSTEM -> infosChanged || !hasPotentialReturns(type)
        }
    }

    private fun hasPotentialReturns(type: BasketContract.Type) = (this.multiStake != null || type != BasketContract.Type.MULTI) &&
                                                                 (this.systemStake != null || type != BasketContract.Type.SYSTEM) &&
                                                                 model?.potentialBets?.firstOrNull()?.potentialReturns ?: 0.0 > 0


    /**
     * A selection counts when its outcome is suspended or its market status is anything but OPEN;
     * the result is 0 with no model.
     */
    override fun getSuspendedBetCount(): Int = model?.selections?.count { it.outcomeFlags.suspended || it.marketStatusValue != MarketStatus.OPEN} ?: 0

    /**
     * simulatedType is recorded before the call, so it changes even when the call fails.
     */
    override suspend fun simulate(token: String, type: BasketContract.Type): PselResult<Model> {
        simulatedType = type;

        // Null and zero stakes are dropped. For SINGLE, {10: 5.0, 11: null, 12: 0.0} gives one
        // Stake for [10] with typeId 1; for MULTI, outcomes [10, 11, 12] with stake 5.0 give one
        // Stake with typeId 3; SYSTEM uses getSelectedSystem as typeId. An empty list is still
        // sent.
        val finalList = when (type) {
            BasketContract.Type.SINGLE -> {
                singleStakes.mapNotNull {
                    if (it.value != null && it.value != 0.0)
                        Stake(isFreebet, listOf(it.key), 1, it.value!!)
                    else
                        null
                }
            }
            BasketContract.Type.MULTI -> {
                multiStake?.takeIf { it != 0.0 }?.let { stake ->
                    listOf(Stake(isFreebet, outcomeIds, outcomeIds.count(), stake))
                } ?: emptyList()
            }
            BasketContract.Type.SYSTEM -> {
                systemStake?.takeIf { it != 0.0 }?.let { stake ->
                    listOf(Stake(isFreebet, outcomeIds, getSelectedSystem(), stake))
                } ?: emptyList()
            }
        }
        return when (val payload = simulateDataSource.simulate(token, outcomeIds, finalList)) {
            is PselResult.PselSuccess -> {
                val newModel = payload.value

                // Each new selection gets a price direction from the previous model's selection
                // with the same outcome, e.g. 1.80 to 2.10 gives UP. Outcomes not in the previous
                // model keep the direction the data source returned.
                model?.selections?.forEach { oldSelection ->
                    for (newSelection in newModel.selections) {
                        if (oldSelection.outcomeId == newSelection.outcomeId) {
                            newSelection.outcomeDir = when {
                                oldSelection.priceDecimal == newSelection.priceDecimal -> OutcomeContract.OutcomeDir.NONE
                                oldSelection.priceDecimal < newSelection.priceDecimal -> OutcomeContract.OutcomeDir.UP
                                else -> OutcomeContract.OutcomeDir.DOWN
                            }
                            break
                        }
                    }
                }

                when(type) {
                    BasketContract.Type.SINGLE -> {
                        simulatedSingleStakes.clear()
                        // Pairs each potential bet with the outcome of its first selection, as
                        // the single interactor does; an outcome without a stake has no potential
                        // bet, so it gets no simulated stake.
                        simulatedSingleStakes.putAll(newModel.potentialBets?.map { it.betSelections.first().outcomeId to it.unitStake } ?: emptyList())
                    }
                    BasketContract.Type.SYSTEM -> {
                        simulatedSystemStake = newModel.potentialBets?.firstOrNull()?.unitStake
                        if (selectedSystem == -1)
                            newModel.availables.firstOrNull { item -> item.group == "SYSTEM"  }?.typeId?.let { selectedSystem = it }
                        // Copying the selection into simulatedSystem lets hasInfosChanged detect a
                        // later selectSystem.
                        simulatedSystem = selectedSystem
                    }
                    BasketContract.Type.MULTI -> simulatedMultiStake =  newModel.potentialBets?.firstOrNull()?.unitStake
                }

                // Only the first comb.boost offer is used: tracking entries for its selection
                // outcome ids get combiBoost true and all others false, while live follows the
                // matching selection's inRunning.
                val promotionApplied = newModel.betslipPromotionOffers.firstOrNull { it.type == "comb.boost" }
                val outcomeIds = promotionApplied?.selectionOutcomeIds ?: emptyList<Long>()
                trackingInfo.forEach {
                    it.value.live = newModel.selections.firstOrNull { selection -> selection.outcomeId == it.key }?.inRunning == true
                    it.value.combiBoost = outcomeIds.contains(it.key)
                }
                // The model is replaced only on success; a failure leaves the model and simulated
                // values from the previous run.
                model = newModel
                PselResult.PselSuccess(newModel, payload.token)
            }
            is PselResult.PselFailure -> payload
        }
    }

    /**
     * Fails with BASKET unless an earlier simulate left potential bets, which are submitted
     * unchanged. The returned bet slip id is stored before status polling starts, using the
     * refreshed token when one is returned.
     */
    override suspend fun submit(token: String, accountId: Long): PselResult<CheckStatusEntity> {
        val locModel = this.model ?: return PselResult.PselFailure(PselError.BASKET)
        val potentialBets = locModel.potentialBets ?: return PselResult.PselFailure(PselError.BASKET)
        return when (val payload = submitDataSource.submit(token, accountId, potentialBets)) {
            is PselResult.PselFailure -> PselResult.PselFailure(payload.pselError)
            is PselResult.PselSuccess -> {
                this.currentBetSlipId = payload.value
                checkStatus(payload.token ?: token, accountId, payload.value)
            }
        }
    }

    /**
     * Works only after a successful submit, since the stored bet slip id is sent along with the
     * session id.
     */
    override suspend fun confirm(token: String, accountId: Long, sessionId: String, transactionIds: List<Long>, promotionOffers: List<Promotion>): PselResult<CheckStatusEntity> {
        val currentBetSlipId = this.currentBetSlipId ?: return PselResult.PselFailure(PselError.BASKET)
        // Every transaction id is approved, and all promotions are keyed to the first transaction
        // id; with no transaction, no promotion is sent.
        return when (val payload = confirmDataSource.confirm(token,accountId,currentBetSlipId,sessionId,transactionIds.map { it.toString()  to "APPROVE" }.toMap(),promotionOffers.takeIf { transactionIds.isNotEmpty() }.orEmpty().groupBy({ transactionIds[0].toString() }, { it.campaignPromotionId }))) {
            is PselResult.PselFailure -> PselResult.PselFailure(payload.pselError)
            is PselResult.PselSuccess -> {
                // Waits through await with the value that the confirm call returned before the
                // first status check.
                await(payload.value)
                this.checkStatus(payload.token ?: token,accountId,currentBetSlipId)
            }
        }
    }

    // Polls every second while any transaction is still processing
    private suspend fun checkStatus(token: String, accountId: Long, betSlipId: Long): PselResult<CheckStatusEntity> = when (val payload = checkStatusDataSource.checkStatus(token,accountId, betSlipId)) {
        is PselResult.PselSuccess -> {
            // The status is requested again with the newest token until no transaction is
            // PROCESSING or a call fails, and each wait is followed by a new recursive call.
            if (payload.value.transactions.any { transaction -> transaction.state === Status.PROCESSING }) {
                await(1000)
                checkStatus(payload.token ?: token, accountId, betSlipId)
            } else { payload }
        }
        is PselResult.PselFailure -> payload
    }

    /**
     * typeId is 1 for a single, the number of outcomes for a multi and the selected system for a
     * system bet.
     */
    @Serializable
    data class Stake(
            var freeBet: Boolean, var outcomeIds: List<Long>, var typeId: Int, var unitStake: Double
    )

    /**
     * Result of a simulation; when potentialBets is null, submit fails and getCurrentTotalStake
     * returns null.
     */
    @Serializable
    data class Model(
            var availables: List<fr.taltanix.enligne.appcommon.basket.models.System>,
            var potentialBets: List<PotentialBets>?,
            var betslipPromotionOffers: List<Promotion>,
            var selections: List<Selection>
    )

    /**
     * Attached per outcome in addOutcome; only live and combiBoost are mutable, and simulate sets
     * both.
     */
    @Serializable
    data class TrackingInfo (
            val code: String? = null,
            val price: Double?,
            val addBetDetailedLocation: String? = null,
            val addBetLocation: String? = null,
            val category: String? = null,
            val league: String? = null,
            val sport: String? = null,
            var live: Boolean? = null,
            val marketType: String? = null,
            val event: String? = null,
            var combiBoost: Boolean? = null,
            val cashOut: String? = null
    )
}
