/*
 * Shows a paged history of betting transactions in a list view where each transaction can be
 * expanded. Loaded pages arrive through manageLoadData, which replaces the content, or
 * manageLoadMoreData, which appends it. Both store items in data and rebuild mapping, which turns
 * each flat list row into a transaction index and a slot inside that transaction. tapHeader
 * toggles a transaction's detail state and rebuilds mapping before notifying the view. The bind
 * methods fill header, bet and footer cells, and subclasses decide through getBetsDisplayedNumber
 * how many bet rows each transaction adds.
 */
package fr.taltanix.enligne.appcommon.historic.transaction.presenters

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.basket.formatNumber
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.common.models.PathModel
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract.TransactionResultStatus.LOSE
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract.TransactionResultStatus.PROCESSING
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract.TransactionResultStatus.WIN
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.live.list.presenters.extensions.bindLiveScore
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract

/**
 * Handle Transactions presentation.
 */
@Suppress("TooManyFunctions")
abstract class BaseTransactionPresenter<T : TransactionContract.View, U>(
    protected val timeProvider: PlatformContract.TimeProvider,
    protected val numberFormatter: PlatformContract.NumberFormatter,
    private val detailRouter: RouterContract.Detail? = null
) : BasePresenter<T>() {

    protected companion object {
        /**
         * Page size the loader is compared against: a page of exactly 10 items means more may
         * exist, and any shorter page ends paging.
         */
        const val pageSize = 10
    }

    var pageIndex = 0

    protected val data = mutableListOf<U>()
    /**
     * Keys are consecutive list rows from 0. In each value, the first number is the index in data
     * and the second is the slot: null for the header, 0 until n for bet rows, and n for the
     * footer.
     */
    protected val mapping = mutableMapOf<Int, Pair<Int, Int?>>()

    /**
     * Replaces all content. Old data and mapping are cleared before the empty check, so an empty
     * result also drops the previous rows.
     */
    fun manageLoadData(result: PselResult<List<U>>) {
        if (result is PselResult.PselSuccess) {
            data.clear()
            mapping.clear()

            // For example, a result of 7 items disables load more and a result of 10 enables it.
            view?.enableLoadMore(result.value.size == pageSize)

            if (result.value.isEmpty()) {
                view?.showEmptyData()
            } else {
                data += result.value

                mapping.putAll(data.toMapping())

                view?.updateData()
            }

        } else if (result is PselResult.PselFailure) {
            // On failure the previously loaded data and mapping stay untouched; only paging is
            // stopped.
            view?.enableLoadMore(false)
            view?.showError(result.message)
        }
    }

    /**
     * Appends a page. An empty page only disables load more (0 is not 10) and triggers no view
     * update.
     */
    fun manageLoadMoreData(result: PselResult<List<U>>) {
        if (result is PselResult.PselSuccess) {
            view?.enableLoadMore(result.value.size == pageSize)

            if (result.value.isNotEmpty()) {
                data += result.value

                // The whole mapping is rebuilt rather than extended, because the row keys of the
                // new items must follow every earlier row.
                mapping.clear()
                mapping.putAll(data.toMapping())

                view?.updateData()
            }

        } else if (result is PselResult.PselFailure) {
            view?.enableLoadMore(false)
            view?.showError(result.message)
        }
    }

    /**
     * For example, with betsSize 3, positions 0 to 2 are bet cells and position 3 is the footer.
     */
    protected fun getCellType(position: Int, betsSize: Int): TransactionContract.CellType =
        if (position >= betsSize) {
            TransactionContract.CellType.FOOTER
        } else {
            TransactionContract.CellType.CELL
        }

    /**
     * Expands or collapses a non-simple transaction. When absolutePosition is given it is used as
     * the section sent to the view instead of position.
     */
    protected fun tapHeader(
        view: TransactionContract.View?,
        transaction: TransactionModel,
        position: Int,
        absolutePosition: Int? = null
    ) {
        if (transaction.type == TransactionContract.TransactionType.SIMPLE) return

        transaction.changeDetailState()

        // Rebuilt before the view is notified, so any row count that depends on the new detail
        // state is in place when the view refreshes.
        mapping.clear()
        mapping.putAll(data.toMapping())

        absolutePosition?.let {

            // isAdded is read after changeDetailState, so it reports the state the transaction has
            // just entered.
            view?.updateData(
                section = absolutePosition,
                count = transaction.bets.size,
                isAdded = transaction.displayDetail
            )

        } ?: view?.updateData(
            section = position,
            count = transaction.bets.size,
            isAdded = transaction.displayDetail
        )
    }

    /**
     * Only bets not yet settled as won, lost or cancelled open a detail screen. A live model is
     * preferred; otherwise an EventModel is built from the bet's own fields. With no detailRouter
     * nothing happens.
     */
    protected fun tapCell(bet: BetModel) {
        if (bet.status != TransactionContract.BetStatus.WIN
            && bet.status != TransactionContract.BetStatus.LOSE
            && bet.status != TransactionContract.BetStatus.CANCEL
        ) {
            bet.live?. let {
                detailRouter?.showDetail(it)
            } ?: detailRouter?.showDetail(
                EventModel(
                    _id = bet.eventId,
                    _code = bet.sportCode,
                    _desc = bet.eventName,
                    _path = PathModel(
                        _category = bet.category,
                        _league = bet.league,
                        _sport = bet.sport
                    )
                )
            )
        }
    }

    protected fun onBindHeader(view: TransactionContract.HeaderViewHolder, transaction: TransactionModel) {

        // Open multi and system transactions show their bet count, as in "label (3)".
        if (transaction.status == PROCESSING && (transaction.type == TransactionContract.TransactionType.MULTI ||
                    transaction.type == TransactionContract.TransactionType.SYSTEM)) {

            view.setTitle("${transaction.type.label} (${transaction.bets.size})")

        } else {

            view.setTitle(transaction.type.label)

        }

        if (transaction.type == TransactionContract.TransactionType.SIMPLE) {
            view.hideDisplayMore()

        } else {
            view.showDisplayMore(
                if (transaction.displayDetail) {
                    "Masquer le détail de mon pari"
                } else {
                    "Voir le détail de mon pari"
                }
            )
        }

        // For an open transaction, each marker is shown only if its status has an entry in
        // betCountByStatus and hidden when the key is absent. Counts are shown as text only for
        // non-simple transactions.
        when (transaction.status) {
            PROCESSING -> {

                val isMultiBet = transaction.type != TransactionContract.TransactionType.SIMPLE

                transaction.betCountByStatus[TransactionContract.BetStatus.WIN]?.let {

                    view.showWinningBet(if (isMultiBet) "$it" else "")

                } ?: view.hideWinningBet()

                transaction.betCountByStatus[TransactionContract.BetStatus.LOSE]?.let {

                    view.showLosingBet(if (isMultiBet) "$it" else "")

                } ?: view.hideLosingBet()

                transaction.betCountByStatus[TransactionContract.BetStatus.PROCESSING]?.let {

                    view.showProcessingBet(if (isMultiBet) "$it" else "")

                } ?: view.hideProcessingBet()

                transaction.betCountByStatus[TransactionContract.BetStatus.LIVE]?.let {

                    view.showLive(if (isMultiBet) "$it" else "")

                } ?: view.hideLive()

                // The canceled marker shows when one or more bets are canceled.
                view.showCanceledBet((transaction.betCountByStatus[TransactionContract.BetStatus.CANCEL] ?: 0) > 0)
                view.showCashout(false)
            }

            // Cash out and cancel show their own marker and hide every per-bet marker.
            TransactionContract.TransactionResultStatus.CASHEDOUT,
            TransactionContract.TransactionResultStatus.CANCEL -> {

                view.showCashout(transaction.status == TransactionContract.TransactionResultStatus.CASHEDOUT)
                view.showCanceledBet(transaction.status == TransactionContract.TransactionResultStatus.CANCEL)

                view.hideProcessingBet()
                view.hideLive()
                view.hideLosingBet()
                view.hideWinningBet()
            }

            WIN,
            LOSE -> {

                // Winning bets over total bets, for example 2 of 5 gives "2/5". A missing WIN
                // entry counts as 0, and simple transactions show no count.
                val betCount = if (transaction.type != TransactionContract.TransactionType.SIMPLE) {
                    "${transaction.betCountByStatus[TransactionContract.BetStatus.WIN] ?: 0}/${transaction.bets.size}"
                } else {
                    ""
                }

                if (transaction.status == WIN) {
                    view.showWinningBet(betCount)
                    view.hideLosingBet()

                } else {
                    view.showLosingBet(betCount)
                    view.hideWinningBet()

                }

                view.showCanceledBet(false)
                view.showCashout(false)
                view.hideProcessingBet()
                view.hideLive()
            }
        }
    }

    protected fun onBindFooter(view: TransactionContract.FooterViewHolder, transaction: TransactionModel) {
        // System bets show their type description where other bets show the total odds.
        if (transaction.type == TransactionContract.TransactionType.SYSTEM) {
            view.setFirstLine(
                label = "Type :",
                value = transaction.typeDescription
            )
        } else {
            view.setFirstLine(
                label = "Cote totale :",
                value = numberFormatter.formatNumber(transaction.totalPrice)
            )
        }

        view.setSecondLine(
            label = "Mise :",
            value = "${numberFormatter.formatNumber(transaction.totalStake)} €"

        )

        // The label of the third line depends on status; WIN and LOSE both fall into the generic
        // gains label.
        val title = when (transaction.status) {
            PROCESSING -> "Gains potentiels :"

            TransactionContract.TransactionResultStatus.CASHEDOUT -> "Gains Cash Out :"

            TransactionContract.TransactionResultStatus.CANCEL -> "Remboursement :"

            else -> "Gains :"
        }

        // Returns are flagged as a gain only once settled and positive, so potential winnings of
        // an open bet are never highlighted.
        view.setThirdLine(
            label = title,
            value = "${numberFormatter.formatNumber(transaction.returns)} €",
            isGain = transaction.returns > 0
                    && transaction.status != PROCESSING
        )
    }

    protected fun onBindItemView(
        view: TransactionContract.ItemViewHolder,
        transaction: TransactionModel,
        bet: BetModel
    ) {

        view.setLeague(bet.league)

        // The date formatter may return null, in which case the date is left blank.
        view.setDate(timeProvider.formatDate(bet.date, "'Le' dd/MM 'à' HH'h'mm") ?: "")

        view.setEvent(bet.eventName)

        view.setBet(
            marketName = bet.marketName,
            outcomeLabel = bet.betName,
            price = bet.price,
            isCancelled = bet.status == TransactionContract.BetStatus.CANCEL
        )

        // Per-bet status appears only inside multi-bet transactions, since a simple bet's status
        // is already in its header.
        if (transaction.type != TransactionContract.TransactionType.SIMPLE) {
            view.showStatus(bet.status)
        } else {
            view.hideStatus()
        }

        // A live, non-prelive bet gets its score bound and returns early, skipping hideScore. The
        // holder must also implement LiveContract.ScoreViewHolder or the cast throws.
        bet.live?.let {

            if (!it.isPrelive) {

                (view as LiveContract.ScoreViewHolder).bindLiveScore(it, timeProvider, true)

                return
            }
        }

        view.hideScore()
    }

    /**
     * Builds newline-separated lines: an optional boost line first, then reference and creation
     * date, then the cash out date only for cashed-out transactions.
     */
    protected fun buildFooterDescription(transaction: TransactionModel): String {

        val infoList = mutableListOf<String>()

        transaction.combiBoostModel?.let {

            infoList.add("Dont bonus Combi Boosté +${it.boost}% : ${numberFormatter.formatNumber(it.reward)}€")
        }

        infoList.add(
            "${if (transaction.isFreeBet) "Pari gratuit" else "Pari"} n°${transaction.reference} / ${
                timeProvider.formatDate(transaction.createdDate, "dd-MM-yyyy HH'h'mm")
            }"
        )

        if (transaction.status == TransactionContract.TransactionResultStatus.CASHEDOUT) {

            infoList.add(
                "Cash Out validé le ${
                    timeProvider.formatDate(transaction.statusDate, "dd-MM-yyyy HH'h'mm")
                }"
            )
        }

        return infoList.joinToString("\n")
    }

    /**
     * Number of bet rows a transaction contributes between its header and footer rows.
     */
    protected abstract fun getBetsDisplayedNumber(transaction: U): Int

    /**
     * Keys use mapping.size, so rows stay consecutive. For example, transactions showing 2 and 0
     * bets give 0→(0,null), 1→(0,0), 2→(0,1), 3→(0,2) footer, 4→(1,null), 5→(1,0) footer.
     */
    private fun List<U>.toMapping(): Map<Int, Pair<Int, Int?>> {
        val mapping = mutableMapOf<Int, Pair<Int, Int?>>()

        forEachIndexed { index, transaction ->
            mapping[mapping.size] = Pair(index, null)

            for (type in 0 until getBetsDisplayedNumber(transaction)) {
                mapping[mapping.size] = Pair(index, type)
            }

            mapping[mapping.size] = Pair(index, getBetsDisplayedNumber(transaction))
        }

        return mapping
    }

}
