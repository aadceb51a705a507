/*
 * Gathers a user's bet history from three sources into one paged list of TransactionEntity values,
 * choosing the source by the requested status. getTransactions picks one private loader per
 * status. Each loader calls its data source with the same token, account id, page index and page
 * size, maps every record field by field and passes the result's token on. A failure is rebuilt
 * with the same error and no data. convertStatus and convertType turn the sources' strings into
 * the contract enums, and only the cash-out loader also builds a cashout quote request for each
 * record.
 */
package fr.taltanix.enligne.appcommon.historic.transaction.models

import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutQuoteOutcomeRequets
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutQuoteRequest
import fr.taltanix.enligne.appcommon.historic.cashout.models.SubBetEntityRequest
import fr.taltanix.enligne.appcommon.historic.openBets.contracts.OpenBetsContract
import fr.taltanix.enligne.appcommon.historic.settledBets.contracts.SettledBetsContracts
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract

import kotlin.collections.getOrNull

/**
 * Keeps no state of its own beyond the three injected data sources, so every call fetches afresh
 * and results are not cached between pages.
 */
internal class TransactionRepository(
    private val cashoutListDataSource: CashoutContract.ListDataSource,
    private val openBetsDataSource: OpenBetsContract.DataSource,
    private val settledBetsDataSource: SettledBetsContracts.DataSource
) : TransactionContract.Repository {
    override suspend fun getTransactions(
        status: TransactionContract.TransactionStatus,
        token: String,
        accountId: Long,
        pageIndex: Int,
        pageSize: Int
    ): PselResult<List<TransactionEntity>> {
        // The when is used as an expression over the status enum, so it must cover every constant;
        // adding a status to the contract will not compile until a branch is added here.
        return when (status) {
            TransactionContract.TransactionStatus.SETTLED -> getSettledBets(
                token,
                accountId,
                pageIndex,
                pageSize
            )

            TransactionContract.TransactionStatus.PROCESSING -> getOpenBets(
                token,
                accountId,
                pageIndex,
                pageSize
            )

            TransactionContract.TransactionStatus.CASHEDOUT -> getCashOutBets(
                token,
                accountId,
                pageIndex,
                pageSize
            )
        }
    }

    private suspend fun getOpenBets(
        token: String,
        accountId: Long,
        pageIndex: Int,
        pageSize: Int
    ): PselResult<List<TransactionEntity>> {
        // Open records use the potential returns and rewards fields, since these bets have not
        // been settled.
        return when (val result = openBetsDataSource.get(token, accountId, pageIndex, pageSize)) {
            is PselResult.PselSuccess -> {
                val openBets = result.value.map { openTransaction ->
                    TransactionEntity(
                        id = openTransaction.id,
                        type = convertType(
                            openTransaction.subTypeDescription,
                            openTransaction.outcomes.size
                        ),
                        typeDescription = openTransaction.subTypeDescription,
                        createdDateTime = openTransaction.createdDateTime,
                        statusDateTime = openTransaction.statusDateTime,
                        status = convertStatus(openTransaction.status),
                        sportsbookReference = openTransaction.sportsbookReference,
                        isFreeBet = openTransaction.externalFreeBet,
                        totalStake = openTransaction.totalStake,
                        returns = openTransaction.potentialReturnsAndRewards,
                        totalPrice = openTransaction.totalPrice,
                        subBets = openTransaction.subBets,
                        outcomes = openTransaction.outcomes,
                        reward = openTransaction.potentialRewards.getOrNull(0)
                    )
                }

                // The token returned is the one carried by the data source's result, not the one
                // passed in.
                PselResult.PselSuccess(openBets, result.token)
            }

            is PselResult.PselFailure -> PselResult.PselFailure(result.pselError)
        }


    }

    private suspend fun getSettledBets(
        token: String,
        accountId: Long,
        pageIndex: Int,
        pageSize: Int
    ): PselResult<List<TransactionEntity>> {
        return when (val result =
            settledBetsDataSource.get(token, accountId, pageIndex, pageSize)) {
            is PselResult.PselSuccess -> {
                // Mirrors the open-bet mapping, but returns and reward come from the settled
                // returnsAndRewards and rewards fields instead of the potential ones.
                val openBets = result.value.map { settledTransaction ->
                    TransactionEntity(
                        id = settledTransaction.id,
                        type = convertType(
                            settledTransaction.subTypeDescription,
                            settledTransaction.outcomes.size
                        ),
                        typeDescription = settledTransaction.subTypeDescription,
                        createdDateTime = settledTransaction.createdDateTime,
                        statusDateTime = settledTransaction.statusDateTime,
                        status = convertStatus(settledTransaction.status),
                        sportsbookReference = settledTransaction.sportsbookReference,
                        isFreeBet = settledTransaction.externalFreeBet,
                        totalStake = settledTransaction.totalStake,
                        returns = settledTransaction.returnsAndRewards,
                        totalPrice = settledTransaction.totalPrice,
                        subBets = settledTransaction.subBets,
                        outcomes = settledTransaction.outcomes,
                        reward = settledTransaction.rewards.getOrNull(0)
                    )
                }

                PselResult.PselSuccess(openBets, result.token)
            }

            is PselResult.PselFailure -> PselResult.PselFailure(result.pselError)
        }


    }

    private suspend fun getCashOutBets(
        token: String,
        accountId: Long,
        pageIndex: Int,
        pageSize: Int
    ): PselResult<List<TransactionEntity>> {
        return when (val result =
            cashoutListDataSource.fetchCashoutList(token, accountId, pageIndex, pageSize)) {
            is PselResult.PselSuccess -> {
                // Each record is mapped as in the open-bet loader, with a quote request attached
                // that holds the data a later cashout call will need.
                val cashoutBets = result.value.map { transaction ->
                    TransactionEntity(
                        id = transaction.id,
                        type = convertType(
                            transaction.subTypeDescription,
                            transaction.outcomes.size
                        ),
                        typeDescription = transaction.subTypeDescription,
                        createdDateTime = transaction.createdDateTime,
                        statusDateTime = transaction.statusDateTime,
                        status = convertStatus(transaction.status),
                        sportsbookReference = transaction.sportsbookReference,
                        isFreeBet = transaction.externalFreeBet,
                        totalStake = transaction.totalStake,
                        returns = transaction.potentialReturnsAndRewards,
                        totalPrice = transaction.totalPrice,
                        subBets = transaction.subBets,
                        outcomes = transaction.outcomes,
                        reward = transaction.potentialRewards.getOrNull(0),
                        cashoutRequest = CashoutQuoteRequest(
                            transaction.id,
                            transaction.subTypeId,
                            transaction.unitStake,
                            1,
                            transaction.outcomes.map { outcomeEntity ->
                                CashoutQuoteOutcomeRequets(
                                    outcomeEntity.id,
                                    outcomeEntity.bookId,
                                    outcomeEntity.price
                                )
                            },
                            transaction.subBets.map { subBetEntity ->
                                SubBetEntityRequest(
                                    subBetEntity.status,
                                    subBetEntity.outcomeIds
                                )
                            }
                        )
                    )
                }
                // As in the other loaders, the result's token is passed on with the mapped list.
                PselResult.PselSuccess(cashoutBets, result.token)
            }
            is PselResult.PselFailure -> PselResult.PselFailure(result.pselError)
        }


    }

    /**
     * Matching is exact and case-sensitive: "CASHED_OUT" and "SETTLED" map to their own statuses,
     * and every other string falls to PROCESSING. For example, "PARTIALLY_SETTLED", "settled" and
     * an empty string all give PROCESSING.
     */
    private fun convertStatus(status: String): TransactionContract.TransactionStatus {
        return when (status) {
            "CASHED_OUT" -> TransactionContract.TransactionStatus.CASHEDOUT
            "SETTLED" -> TransactionContract.TransactionStatus.SETTLED
            "PROCESSED", "PARTIALLY_SETTLED" -> TransactionContract.TransactionStatus.PROCESSING
            else -> TransactionContract.TransactionStatus.PROCESSING
        }
    }

    /**
     * Decides the bet kind from the sub-type text and the number of outcomes on the record.
     */
    private fun convertType(
        type: String,
        outcomesNumber: Int
    ): TransactionContract.TransactionType {
        return when {
            // Checked first, so an exact "Simple" is SIMPLE whatever the outcome count.
            type == "Simple" -> TransactionContract.TransactionType.SIMPLE
            // The text must equal the outcome count on both sides of a slash. With 3 outcomes,
            // "3/3" is MULTI. "2/3" with 3 outcomes, or "3/3" with 4 outcomes, falls through to
            // SYSTEM, as does any other unmatched text.
            type == "$outcomesNumber/$outcomesNumber" -> TransactionContract.TransactionType.MULTI
            else -> TransactionContract.TransactionType.SYSTEM
        }
    }
}
