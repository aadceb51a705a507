/*
 * Places the current basket as bets in two steps, submit then confirm, both run inside the block
 * passed to tokenInteractor.executeWithToken. submitBet checks login, stake and balance, then
 * submits; if any current transaction is rejected, checkErrors turns the server message codes into
 * a PselError, and otherwise confirmBet is called. originalPrice is state shared by the two steps:
 * submitBet fills it with the odds of transactions the server replaced, and confirmBet carries
 * those odds forward to later replacements. After a successful confirm, each processed transaction
 * is sent to tracking, and manageData builds the PDJModel, comparing final odds with originalPrice
 * to set the direction.
 */
package fr.taltanix.enligne.appcommon.basket.models.interactors

import fr.taltanix.enligne.appcommon.authentication.contracts.AuthenticationContract
import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.Promotion
import fr.taltanix.enligne.appcommon.basket.models.entities.CheckStatusEntity
import fr.taltanix.enligne.appcommon.basket.models.entities.Status
import fr.taltanix.enligne.appcommon.basket.models.entities.TransactionEntity
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.helpers.extensions.ATNormalisation
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.PDJTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.AccengageItem
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.BetProductModel
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.BetTrackingModel

class BasketPDJInteractor(
    private val basketRepository: BasketContract.Repository,
    private val tokenInteractor: TokenContract.Interactor,
    private val tokenAuthRepository: TokenContract.RepositoryAuth,
    private val tokenRepository: TokenContract.Repository,
    private val userRepository: UserContract.Repository,
    private val authInteractor: AuthenticationContract.Interactor,
    private val trackingInteractor: TrackingContract.Interactor,
    private val pdjTracking: PDJTracking,
    private val adjustFactory: TrackingContract.AdjustFactory,
    private val accengageFactory: TrackingContract.AccengageFactory
) : BasketContract.PDJInteractor {

    /**
     * Bet slip summary returned on success; rejectedBets holds one line for each current
     * transaction that did not end up PROCESSED.
     */
    data class PDJModel(
        var title: String,
        var rejectedBets: List<String>,
        var totalBetslipStake: Double,
        var potentialReturns: Double,
        var price: Double? = null,
        var dir: OutcomeContract.OutcomeDir = OutcomeContract.OutcomeDir.NONE,
        var systemType: String? = null,
        var bonus: Bonus? = null
    ) {
        /**
         * True only when no current transaction was left unprocessed, so a partly accepted slip is
         * a success result that is not validated.
         */
        val isValidated: Boolean get() = rejectedBets.isEmpty()

        data class Bonus(
            val returns: Double,
            val percent: Double
        )
    }

    // Odds before resubmission, keyed by the id of the replacing transaction
    private var originalPrice = mutableMapOf<Long, Double>()

    /**
     * The checks run in order before any network call: login, then a stake present in the basket,
     * then enough balance.
     */
    override suspend fun submitBet(): PselResult<PDJModel> {
        if (!userRepository.isConnected()) return PselResult.PselFailure(PselError.NOT_LOGGED)

        // A null total stake is reported as a basket error.
        val totalStake = basketRepository.getCurrentTotalStake()
            ?: return PselResult.PselFailure(PselError.BASKET)

        if (!hasSufficientCredit(totalStake)) return PselResult.PselFailure(PselError.INSUFFICIENT_CREDIT)

        // The second lambda parameter is not used; only the token is passed on to submit and
        // confirm.
        return tokenInteractor.executeWithToken(UniversalLinkedMap()) { token, _ ->

            val result = basketRepository.submit(
                token,
                tokenAuthRepository.getAccountId()
            )
            // A failed submit uses defaultMessage, while a failed confirm uses maybeMessage.
            val entity = when (result) {
                is PselResult.PselSuccess -> result.value
                is PselResult.PselFailure -> return@executeWithToken PselResult.PselFailure<PDJModel>(result.pselError, defaultMessage)
            }

            // Transactions with a replacedByTransactionId have been superseded, so only the
            // replacing ones are checked and confirmed.
            val transactions = entity.transactions.filter { it.replacedByTransactionId == null }
            // A single rejected transaction stops the flow before confirm is called.
            if (transactions.any { it.state == Status.REJECTED }) return@executeWithToken checkErrors(transactions)
            // Maps replacing id to the odds of the transaction it replaced: if transaction 5 at
            // 2.1 is replaced by 9, originalPrice[9] = 2.1. The whole map is reassigned, so
            // entries from an earlier submission are dropped.
            originalPrice = entity.transactions.filter { it.replacedByTransactionId != null }
                .map { transaction -> transaction.replacedByTransactionId!! to transaction.payoutOdds }.toMap().toMutableMap()

            // Only ids of current transactions are confirmed; a null promotion list is sent as
            // empty.
            confirmBet(
                token,
                transactions.map { it.id },
                entity.promotionOffers ?: listOf()
            )
        }
    }

    private suspend fun confirmBet(
        token: String,
        transactionsId: List<Long>,
        promotionOffers: List<Promotion>
    ): PselResult<PDJModel> {
        // A missing session id is sent as an empty string.
        val result = basketRepository.confirm(
            token,
            tokenAuthRepository.getAccountId(),
            tokenAuthRepository.getSessionId() ?: "",
            transactionsId,
            promotionOffers
        )

        // maybeMessage tells the user the bet may still have gone through, because confirm may
        // fail after the bet was taken into account.
        val success = when (result) {
            is PselResult.PselSuccess -> result
            is PselResult.PselFailure -> return PselResult.PselFailure(
                result.pselError,
                maybeMessage
            )
        }
        val entity = success.value

        val transactions = entity.transactions.filter { it.replacedByTransactionId == null }
        // One PROCESSED transaction is enough to return success; the others appear as rejected
        // lines built by manageData.
        if (transactions.any { it.state == Status.PROCESSED }) {

            // Moves the baseline odds along the replacement chain: if submit stored 2.1 under 9
            // and confirm replaced 9 with 12, the entry becomes originalPrice[12] = 2.1 and key 9
            // is removed. With no entry, the replaced transaction's own odds become the baseline.
            entity.transactions.filter { it.replacedByTransactionId != null }.forEach {
                originalPrice[it.id]?.let { price ->
                    originalPrice[it.replacedByTransactionId!!] = price
                    originalPrice.remove(it.id)
                } ?: run { originalPrice[it.replacedByTransactionId!!] = it.payoutOdds }
            }

            // isCombiBoost is true when the confirm response lists any potential reward.
            trackPDJ(transactions, entity.potentialRewards.isNotEmpty())

            return PselResult.PselSuccess(manageData(entity), success.token)

        } else return checkErrors(transactions)
    }

    private fun hasSufficientCredit(total: Double): Boolean {
        // The stake is multiplied by 100 before it is compared with the balance: a total of 2.5
        // passes only if fCredit (free bet active) or purse is at least 250.
        return if (basketRepository.isFreeBetActivated) total * 100 <= userRepository.fCredit
        else total * 100 <= userRepository.purse
    }

    /**
     * Scans every message of every given transaction. An invalid session, exceeded limit or price
     * change code returns at once and ignores the remaining messages. Other codes collect
     * deduplicated lines, and the error becomes whichever of INCORRECT_BET or MARKET_CHANGED was
     * set last. With no messages at all, the result is BASKET with an empty message.
     */
    private suspend fun checkErrors(transactions: List<TransactionEntity>): PselResult.PselFailure<PDJModel> {
        var error = PselError.BASKET
        val messages = mutableListOf<String>()
        transactions.forEach { transaction ->

            transaction.messages?.forEach { message ->
                when (message.code) {

                    // Logs out and requests a token again before reporting NOT_LOGGED.
                    invalidSessionErrorCode -> {
                        authInteractor.logout()
                        tokenRepository.getToken()
                        return PselResult.PselFailure(PselError.NOT_LOGGED)
                    }

                    exceededLimit -> return PselResult.PselFailure(
                        PselError.EXCEEDED_LIMIT,
                        exceededLimitMessage
                    )

                    in outcomePriceChangedCodes -> return PselResult.PselFailure(PselError.OUTCOME_CHANGED, priceChangedMessage)

                    in incorrectBetCodes -> {
                        error = PselError.INCORRECT_BET
                        if (!messages.contains(message.description)) messages.add(message.description)
                    }

                    in managedErrorCodes -> {
                        // All managed codes share one generic line, added once however many of
                        // them appear.
                        if (!messages.contains(managedErrorMessage)) messages.add(
                            managedErrorMessage
                        )
                        error = PselError.MARKET_CHANGED
                    }
                    else -> if (!messages.contains(message.description)) messages.add(message.description)
                }
            }
        }

        // Lines are joined with newlines into a single message.
        return PselResult.PselFailure(error, messages.joinToString(separator = "\n"))
    }

    private fun manageData(entity: CheckStatusEntity): PDJModel {
        val transactions = entity.transactions.filter { it.replacedByTransactionId == null }
        // Each non-processed transaction becomes "! market - period : outcome" from its first bet
        // data, or a lone "!" when it has no bet data.
        val rejected = transactions.filter { it.state != Status.PROCESSED }.map {
            it.betDatas.getOrNull(0)?.let { betData ->
                "! ${betData.marketTypeDescription} - ${betData.periodDescription} : ${betData.outcomeDescription}"
            } ?: "!"
        }

        // With no current transactions, the model has an empty title and no odds.
        val transaction =
            transactions.firstOrNull()
                ?: return PDJModel(
                    "",
                    rejected,
                    entity.totalBetSlipStake,
                    entity.potentialReturns
                )

        // The title is taken from the first transaction's subType. Example: three singles with two
        // rejected give "PARI SIMPLE (3 DONT 2 REFUSÉS)"; with one rejected there is no trailing
        // S.
        val title = when (transaction.subType) {

            BasketContract.Type.SINGLE -> if (rejected.isEmpty()) "PARI SIMPLE (${transactions.size})" else "PARI SIMPLE (${transactions.size} DONT ${rejected.size} REFUSÉ${if (rejected.size > 1) "S" else ""})"
            BasketContract.Type.MULTI -> "COMBINÉ (${transaction.subTypeDescription})"
            BasketContract.Type.SYSTEM -> "PARI MULTIPLE (${transaction.betDatas.size})"
        }

        // Only the first reward is used, with amount as returns and rewardLevel as percent.
        val potentialReward =
            entity.potentialRewards.firstOrNull()?.run { PDJModel.Bonus(amount, rewardLevel) }

        // System bets carry systemType, and no price, direction or bonus.
        if (transaction.subType == BasketContract.Type.SYSTEM) {
            return PDJModel(
                title,
                rejected,
                entity.totalBetSlipStake,
                entity.potentialReturns,
                systemType = "${transaction.subTypeDescription} (${transaction.subBets.size} paris)"
            )
        }

        var price: Double? = null
        var dir = OutcomeContract.OutcomeDir.NONE

        // Odds and direction are shown only when there is exactly one current transaction.
        if (transactions.size == 1) {
            price = transaction.payoutOdds
            val oldPrice = originalPrice[transaction.id]
            // Example: a baseline of 2.1 and final odds of 2.3 give UP. Equal odds, or no baseline
            // at all, leave NONE.
            if (oldPrice != null) dir = when {
                transaction.payoutOdds > oldPrice -> OutcomeContract.OutcomeDir.UP
                transaction.payoutOdds < oldPrice -> OutcomeContract.OutcomeDir.DOWN
                else -> OutcomeContract.OutcomeDir.NONE
            }
        }

        return PDJModel(
            title,
            rejected,
            entity.totalBetSlipStake,
            entity.potentialReturns,
            price,
            dir,
            bonus = potentialReward
        )
    }

    /**
     * For each PROCESSED transaction, sends four events in order: a PDJ tracking model, a custom
     * field, a purchase with the summed item prices, and a bet confirmation model.
     */
    private fun trackPDJ(transactions: List<TransactionEntity>, isCombiBoost: Boolean) {
        val basketTrackingInfo = basketRepository.getBasketTrackingInfo()
        transactions.filter { it.state == Status.PROCESSED }.forEach { transaction ->
            val codes = mutableListOf<String>()
            val accengageItems = mutableListOf<AccengageItem>()
            // A totalStake that cannot be parsed counts as 0.0 in every event.
            val stake = transaction.totalStake.toDoubleOrNull() ?: 0.0
            var hasLiveInfo = false
            var hasMainInfo = false
            // An outcome with no tracking info still adds a code and an item, with empty or zero
            // defaults, but mapNotNull leaves it out of the selections.
            val selections = transaction.betDatas.mapNotNull { betData ->
                val trackingInfo = basketRepository.getBasketTrackingInfo()[betData.outcomeId]
                accengageItems.add(
                    AccengageItem(
                        trackingInfo?.event ?: "",
                        trackingInfo?.sport ?: "",
                        trackingInfo?.price ?: 0.0
                    )
                )
                codes.add(trackingInfo?.code ?: "")
                // When live is null, neither flag is set; a slip with both live and non-live
                // outcomes sets both.
                if (trackingInfo?.live == true) hasLiveInfo = true
                if (trackingInfo?.live == false) hasMainInfo = true
                basketTrackingInfo[betData.outcomeId]?.let { info ->
                    BetProductModel(
                        "${betData.eventId}${info.event?.ATNormalisation() ?: "[]"}",
                        (if (info.live == true) "live" else "main").ATNormalisation(),
                        info.sport?.ATNormalisation() ?: "[]",
                        info.category?.ATNormalisation() ?: "[]",
                        info.league?.ATNormalisation() ?: "[]",
                        info.marketType?.ATNormalisation() ?: "[]",
                        1,
                        stake,
                        stake
                    )
                }
            }
            // Free bets are sent as 11 and "freebet", cash bets as 10 and "cash"; the bet type is
            // combine, multiple or simple.
            val transactionModel = BetTrackingModel(
                transaction.id.toString(),
                transaction.id.toString(),
                stake,
                3,
                transaction.totalStake.toDoubleOrNull() ?: 0.0,
                transaction.totalStake.toDoubleOrNull() ?: 0.0,
                if (basketRepository.isFreeBetActivated) 11 else 10,
                if (basketRepository.isFreeBetActivated) "freebet" else "cash",
                "normal",
                transaction.betDatas.size.toString(),
                "",
                when (transaction.subType) {
                    BasketContract.Type.MULTI -> "combine"
                    BasketContract.Type.SYSTEM -> "multiple"
                    else -> "simple"
                },
                selections
            )
            trackingInteractor.send(
                pdjTracking.get(
                    stake = stake,
                    isCombiBoost = isCombiBoost,
                    isCashOut = transaction.cashoutEligible,
                    bets = transactionModel
                )
            )
            trackingInteractor.send(
                accengageFactory.buildCustomField(
                    basketRepository.getSimulatedType(),
                    codes,
                    transaction.totalStake.toDoubleOrNull() ?: 0.0,
                    hasLiveInfo,
                    hasMainInfo
                )
            )
            // The purchase total is the sum of the item prices: items at 1.5 and 2.0 give 3.5.
            trackingInteractor.sendAccengagePurchase(
                transaction.id.toString(),
                accengageItems,
                accengageItems.map { it.price }.reduce { acc, ic -> acc + ic }
            )
            // The labels differ from the ones used in the tracking model: a MULTI bet is
            // "combined" here but "combine" there.
            trackingInteractor.send(
                adjustFactory.buildBetConfirmationModel(
                    transaction.totalStake.toDoubleOrNull() ?: 0.0,
                    transaction.id,
                    when (transaction.subType) {
                        BasketContract.Type.MULTI -> "combined"
                        BasketContract.Type.SYSTEM -> "multiple"
                        else -> "simple"
                    }
                )
            )
        }
    }

    /**
     * French messages shown to the user, and server message codes that checkErrors compares with
     * each message's code.
     */
    companion object {
        const val defaultMessage = "Une erreur est survenue. Veuillez réessayer."
        const val maybeMessage =
            "Une erreur est survenue pendant votre prise de jeu. Il est possible qu'elle ait été prise en compte. Merci de vérifier votre historique de jeu."
        const val invalidSessionErrorCode = "FB-01000"
        const val priceChangedMessage = "Les cotes ont changé !"
        const val managedErrorMessage = "Un ou plusieurs de vos paris sont indisponibles"
        const val exceededLimit = "FB-00007"
        const val exceededLimitMessage =
            "Vous avez atteint vos limites de mises hebdomadaires. Veuillez modifier votre mise ou vos limites"
        private val outcomePriceChangedCodes = listOf("RES-00152", "RES-00360")
        private val managedErrorCodes = listOf("RES-00108", "RES-00048", "RES-44343")
        private val incorrectBetCodes = listOf("RES-00140", "RES-00092", "RES-00091", "RES-00036")
    }
}
