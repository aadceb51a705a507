/*
 * Builds the system-bet view of the basket afresh from the repository on each read of data. The
 * view holds the selections, the systems on offer, a selected system id that falls back when the
 * stored one is unavailable, one shared stake, and totals from the first potential bet. The other
 * methods write the stake, the system choice and removals back to the repository.
 */
package fr.taltanix.enligne.appcommon.basket.models.interactors

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.Selection
import fr.taltanix.enligne.appcommon.basket.models.System
import fr.taltanix.enligne.appcommon.trackings.atinternet.BasketTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

class BasketSystemInteractor(
        private val repository: BasketContract.Repository,
        private val userRepository: UserContract.Repository,
        private val trackingInteractor: TrackingContract.Interactor,
        private val basketTracking: BasketTracking) : BasketContract.SystemInteractor {

    data class Model(
        var selections: List<Selection>,
        var systems: List<System>,
        var systemId: Int,
        var stake: Double?,
        var totalStake: Double?,
        var potentialReturns: Double?
    )

    override val data: Model get() {
        val data = repository.getData()
        val stake= repository.getStakeSystem()
        val availables = data.availables

        var systems: List<fr.taltanix.enligne.appcommon.basket.models.System>
        var systemId: Int

        /**
         * Only systems whose group is NAMED or SYSTEM are offered.
         */
        systems = availables.filter { it.group == "NAMED" || it.group == "SYSTEM" }

        systemId = repository.getSelectedSystem()
        // handle not available system
        if (!systems.map{it.typeId}.contains(systemId))
            /**
             * A stored id that is not among the offered systems falls back to the first offered
             * typeId, or to -1 when none are offered; for example, a stored 5 with typeIds [3, 4]
             * gives 3.
             */
            systemId = systems.firstOrNull()?.typeId ?: -1

        val selections = data.selections
        var totalStake: Double?
        var potentialReturns: Double?

        val potentialBets = data.potentialBets?.firstOrNull()
        /**
         * Only the first potential bet is read, and with no bets both totals are null.
         */
        totalStake = potentialBets?.totalStake
        potentialReturns = potentialBets?.potentialReturns


        return Model (
            selections = selections,
            systems = systems,
            systemId = systemId,
            stake = stake,
            totalStake = totalStake,
            potentialReturns = potentialReturns
        )
    }

    override fun placeStake(stake: Double) {
        repository.placeStakeSystem(stake)
    }

    override fun clearStake() {
        repository.clearStakeSystem()
    }

    override fun removeOutcome(id: Long) {
        // The tracking event is sent before the outcome is deleted.
        trackingInteractor.send(basketTracking.removeFromBasket(false))
        repository.deleteOutcome(id);
    }

    override fun selectSystem(id: Int) {
        repository.selectSystem(id)
    }

    override fun hasFreeBet(): Boolean {
        return userRepository.hasFreeBet()
    }

 }//end of Interactor
