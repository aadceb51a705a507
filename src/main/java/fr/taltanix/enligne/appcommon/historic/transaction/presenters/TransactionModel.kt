/*
 * Holds one history transaction with its bets, bet counts per status and an optional combi boost,
 * plus a detail open/closed flag that the user toggles.
 */
package fr.taltanix.enligne.appcommon.historic.transaction.presenters

import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract

data class TransactionModel(
    val id: Long,
    val type: TransactionContract.TransactionType,
    val typeDescription: String,
    val totalStake: Float,
    val totalPrice: Float,
    val returns: Float,
    val isFreeBet: Boolean,
    val reference: String,
    val createdDate: String,
    val statusDate: String,
    val status: TransactionContract.TransactionResultStatus,
    val betCountByStatus: Map<TransactionContract.BetStatus, Int>,
    val bets: List<BetModel>,
    val combiBoostModel: CombiBoostModel? = null
) {

    /**
     * Declared outside the constructor, so equals ignores it and copy() starts it at false.
     */
    private var isDetailOpen = false

    // Simple transactions always show their detail
    val displayDetail: Boolean get() {
        return isDetailOpen || type == TransactionContract.TransactionType.SIMPLE
    }

    /**
     * For SIMPLE transactions, displayDetail stays true whichever way this flips.
     */
    fun changeDetailState() {
        isDetailOpen = !isDetailOpen
    }
}
