/*
 * Declares the shared contract for the transaction history feature. It holds the status, type and
 * row-kind enums, a repository that loads one page of transactions for a status filter, the
 * callbacks a view exposes for list refreshes, paging and errors, and the setters for header, bet
 * and footer rows. BaseTransactionInteractor turns the raw TransactionStatus into a
 * TransactionResultStatus and labels each leg with a BetStatus.
 */
package fr.taltanix.enligne.appcommon.historic.transaction.contracts

import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.historic.transaction.models.TransactionEntity
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract

interface TransactionContract {

    enum class CellType {
        HEADER,
        CELL,
        FOOTER
    }

    /**
     * Raw status of a transaction and the filter passed to getTransactions; SETTLED is resolved
     * later into CANCEL, WIN or LOSE.
     */
    enum class TransactionStatus {
        SETTLED,
        PROCESSING,
        CASHEDOUT
    }

    enum class TransactionResultStatus {
        PROCESSING,
        CASHEDOUT,
        CANCEL,
        WIN,
        LOSE
    }

    /**
     * LIVE is set only when a live model matches the leg's event, and it overrides the leg's
     * result.
     */
    enum class BetStatus {
        WIN,
        CANCEL,
        PROCESSING,
        LOSE,
        LIVE
    }

    /**
     * label is the text shown to users, so MULTI shows "COMBINÉ" and SYSTEM shows "MULTIPLE".
     */
    enum class TransactionType(val label: String) {
        SIMPLE("SIMPLE"),
        MULTI("COMBINÉ"),
        SYSTEM("MULTIPLE")
    }

    interface Repository {
        /**
         * pageSize defaults to 10 items per page, and the outcome comes back wrapped in a
         * PselResult.
         */
        suspend fun getTransactions(status: TransactionStatus, token: String, accountId: Long, pageIndex: Int, pageSize: Int = 10): PselResult<List<TransactionEntity>>
    }

    interface View {
        fun updateData()
        fun updateData(section: Int, count: Int, isAdded: Boolean)
        fun enableLoadMore(enable: Boolean)
        fun showError(message: String)
        fun showEmptyData()
    }

    interface ItemViewHolder : LiveContract.ScoreViewHolder {
        fun setEvent(text: String)
        fun setDate(text: String)
        fun setLeague(text: String)
        /**
         * price keeps its null default for SIMPLE transactions, because the interactor only sets
         * it for the other types.
         */
        fun setBet(marketName: String, outcomeLabel: String, price: String? = null, isCancelled: Boolean = false)
        fun showStatus(status: BetStatus)
        fun hideStatus()
        fun hideScore()
    }

    interface FooterViewHolder {
        fun setFirstLine(label: String, value: String)
        fun setSecondLine(label: String, value: String)
        fun setThirdLine(label: String, value: String, isGain: Boolean)
    }

    interface HeaderViewHolder {
        fun setTitle(title: String)
        fun showCashout(show: Boolean)
        fun showCanceledBet(show: Boolean)
        fun showWinningBet(info: String)
        fun showLosingBet(info: String)
        fun showProcessingBet(info: String)
        fun showLive(info: String)
        fun showDisplayMore(text: String)
        fun hideLive()
        fun hideLosingBet()
        fun hideProcessingBet()
        fun hideWinningBet()
        fun hideDisplayMore()
    }
}
