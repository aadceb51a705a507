/*
 * Converts a fetched TransactionEntity into the TransactionModel used for display. Each outcome
 * becomes a BetModel with league, category and sport taken from its event path tags, plus a live
 * match found by event id. The overall result comes from the raw status or, when settled, from the
 * legs and the returns. The conversion also works out total odds and a count of legs per status.
 * Subclasses call convertTransaction, and the private helpers run within it.
 */
package fr.taltanix.enligne.appcommon.historic.transaction.models

import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.historic.transaction.presenters.BetModel
import fr.taltanix.enligne.appcommon.historic.transaction.presenters.CombiBoostModel
import fr.taltanix.enligne.appcommon.historic.transaction.presenters.TransactionModel
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel

abstract class BaseTransactionInteractor {

    protected fun convertTransaction(
        transaction: TransactionEntity,
        lives: List<LiveModel>? = null,
        needToSortLegs: Boolean = false
    ): TransactionModel {
        // Event path tags are matched case-insensitively and the first match wins; a missing tag
        // gives an empty string.
        val bets = transaction.outcomes.map { betEntity ->
            val event = betEntity.eventPaths.firstOrNull { it.tag.equals("league", true) }
            val category = betEntity.eventPaths.firstOrNull { it.tag.equals("category", true) }
            val sport = betEntity.eventPaths.firstOrNull { it.tag.equals("sport", true) }
            val live = lives?.find { it.event.id == betEntity.eventId }
            // " vs " is replaced case-insensitively, so "A vs B" becomes "A - B". marketName joins
            // market and period, as in "Winner - Full time".
            BetModel(
                eventId = betEntity.eventId,
                sportCode = betEntity.sportCode,
                league = event?.description.orEmpty(),
                category = category?.description.orEmpty(),
                sport = sport?.description.orEmpty(),
                eventName = betEntity.eventDescription.replace(" vs ", " - ", true),
                marketName = "${betEntity.marketDescription} - ${betEntity.periodDescription}",
                betName = betEntity.description,
                price = if (transaction.type != TransactionContract.TransactionType.SIMPLE) betEntity.priceFormatted else null,
                date = betEntity.eventStartDateTime,
                status = if (live == null) convertBetStatus(betEntity.result) else TransactionContract.BetStatus.LIVE,
                live = live
            )
        }

        // Only SETTLED needs the legs and returns to decide its result; the other two statuses map
        // directly.
        val transactionStatus = when (transaction.status) {
            TransactionContract.TransactionStatus.SETTLED -> computeSettledTransactionStatus(bets,transaction.returns)
            TransactionContract.TransactionStatus.PROCESSING -> TransactionContract.TransactionResultStatus.PROCESSING
            TransactionContract.TransactionStatus.CASHEDOUT -> TransactionContract.TransactionResultStatus.CASHEDOUT
        }

        // When subBets is null or empty, the transaction's own totalPrice is used. Otherwise the
        // subBet prices are summed, so prices 2.5 and 3.0 give 5.5.
        val totalOdds = transaction.subBets.takeIf { it.isNullOrEmpty() }?.let { transaction.totalPrice }
            ?: transaction.subBets.sumByDouble { it.totalPrice.toDouble() }.toFloat()

        // Legs are sorted by BetStatus declaration order (WIN, CANCEL, PROCESSING, LOSE, LIVE)
        // only for MULTI when needToSortLegs is true.
        return TransactionModel(
            id = transaction.id,
            type = transaction.type,
            typeDescription = "${transaction.typeDescription} (${transaction.subBets.size} paris)",
            totalStake = transaction.totalStake,
            totalPrice = totalOdds,
            returns = transaction.returns,
            isFreeBet = transaction.isFreeBet,
            reference = transaction.sportsbookReference,
            createdDate = transaction.createdDateTime,
            statusDate = transaction.statusDateTime,
            status = transactionStatus,
            betCountByStatus = getBetCountByStatus(bets, transaction.type),
            bets = if (transaction.type == TransactionContract.TransactionType.MULTI && needToSortLegs) bets.sortedBy { it.status } else bets,
            combiBoostModel = transaction.reward?.run {
                // combiBoostModel stays null when the transaction has no reward.
                CombiBoostModel(boost = this.rewardLevel, reward = this.amount)
            }
        )
    }

    /**
     * VOID maps to CANCEL, and NO_RESULT or any unknown value maps to PROCESSING.
     */
    private fun convertBetStatus(betStatus: String) = when (betStatus) {
        "WIN" -> TransactionContract.BetStatus.WIN
        "LOSE" -> TransactionContract.BetStatus.LOSE
        "VOID" -> TransactionContract.BetStatus.CANCEL
        "NO_RESULT" -> TransactionContract.BetStatus.PROCESSING
        else -> TransactionContract.BetStatus.PROCESSING
    }
    private fun computeSettledTransactionStatus(betModels: List<BetModel>,returns: Float): TransactionContract.TransactionResultStatus {
        return when{
            // all() is true on an empty list, so a transaction with no outcomes also resolves to
            // CANCEL. Otherwise the result depends only on returns, whatever the leg statuses.
            betModels.all { it.status == TransactionContract.BetStatus.CANCEL } -> TransactionContract.TransactionResultStatus.CANCEL
            returns > 0 -> TransactionContract.TransactionResultStatus.WIN
            else -> TransactionContract.TransactionResultStatus.LOSE
        }
    }
    // Outside simple bets, a cancelled leg is counted as won
    private fun getBetCountByStatus(
        bets: List<BetModel>,
        type: TransactionContract.TransactionType
    ): Map<TransactionContract.BetStatus, Int> =
        bets.groupingBy { bet ->
            when {
                // For a MULTI with legs WIN, CANCEL and LOSE the map is {WIN=2, LOSE=1}. A status
                // with no legs is absent from the map.
                bet.status == TransactionContract.BetStatus.CANCEL && type != TransactionContract.TransactionType.SIMPLE -> {
                    TransactionContract.BetStatus.WIN
                }

                else -> bet.status
            }
        }.eachCount()

}
