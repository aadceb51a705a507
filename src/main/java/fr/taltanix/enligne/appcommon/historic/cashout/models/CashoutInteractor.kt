/*
 * Loads pages of cashed-out bet transactions, prices each through a cashout quote request and
 * keeps the prices current as live event data arrives. getCashoutTransactions fetches a page with
 * a token, suspends until the first live update comes in through partial(), records tracking text
 * per transaction and builds models in computeCashoutInfos. The continuation field links the two:
 * while it is set, partial() hands the live list to the waiting load, and otherwise it recomputes
 * only the stored transactions touched by the update and pushes them to the attached observer. The
 * data list accumulates every loaded page since the last page-0 request.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.models

import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.historic.cashout.presenters.CashoutTransactionModel
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.historic.transaction.models.BaseTransactionInteractor
import fr.taltanix.enligne.appcommon.historic.transaction.models.TransactionEntity
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class CashoutInteractor(private val repository: CashoutContract.Repository,
                        private val transactionRepository: TransactionContract.Repository,
                        private val tokenRepository: TokenContract.RepositoryAuth,
                        private val liveInteractor: LiveContract.Interactor,
                        private val tokenInteractor: TokenContract.Interactor) : BaseTransactionInteractor(),
    CashoutContract.Interactor,
    LiveContract.PartialObserver {
    /**
     * Set only while a page load waits for its first live update; partial() resumes it, and it is
     * cleared after resumption or on cancellation.
     */
    private var continuation: CancellableContinuation<List<LiveModel>?>? = null

    /**
     * Receives refreshed models from partial(); null after detach(), so refreshes are computed but
     * not delivered.
     */
    private var observer: CashoutContract.Observer? = null

    /**
     * All transactions loaded since the last page 0, used to decide which ones a live update
     * touches.
     */
    private val data = mutableListOf<TransactionEntity>()

    override suspend fun getCashoutTransactions(
            pageIndex: Int,
            pageSize: Int
    ): PselResult<List<CashoutTransactionModel>> {
        // Live updates are stopped during the fetch; each branch below re-subscribes when there is
        // something to refresh.
        liveInteractor.detach()
        // Page 0 restarts the accumulated list, so later pages append to it.
        if (pageIndex == 0) {
            data.clear()
        }
        val result = tokenInteractor.executeWithToken(UniversalLinkedMap()) { token, _ ->
            transactionRepository.getTransactions(TransactionContract.TransactionStatus.CASHEDOUT, token, tokenRepository.getAccountId(), pageIndex)
        }
        val transactionsResult = when (result) {
            is PselResult.PselSuccess -> result
            is PselResult.PselFailure -> {
                // Earlier pages still need live refreshes.
                if (data.isNotEmpty()) {
                    liveInteractor.attach(this)
                    liveInteractor.getLives()
                }
                return PselResult.PselFailure(result.pselError)
            }
        }
        // Waits for the first lives update delivered through partial()
        val lives = if (transactionsResult.value.isNotEmpty()) {
            // Only waits for lives when there is something to match them against; an empty page
            // does not wait, but re-subscribes below when earlier pages are kept.
            suspendCancellableCoroutine<List<LiveModel>?> { continuation ->
                liveInteractor.attach(this)
                liveInteractor.getLives()
                // Stored so that the next partial() call resumes this load instead of running a
                // refresh.
                this.continuation = continuation
                continuation.invokeOnCancellation {
                    // Cleared only if no newer load has replaced it, so cancelling an old call
                    // does not drop a newer waiting one.
                    if (this.continuation === continuation) {
                        this.continuation = null
                    }
                }
            }
        } else {
            // Earlier pages still need live refreshes.
            if (data.isNotEmpty()) {
                liveInteractor.attach(this)
                liveInteractor.getLives()
            }
            null
        }
        // From here on partial() takes the refresh path.
        continuation = null
        // Appended so that later live updates can match this page's outcomes.
        data.addAll(transactionsResult.value)
        transactionsResult.value.forEach { transactionEntity ->
            val t = transactionEntity.id
            // One entry per outcome in outcome order, e.g. outcomes tagged "A" and "B" give "A/B".
            val category = transactionEntity.outcomes.map { it.eventPaths.firstOrNull { it.tag == "Category" }?.description}.joinToString("/")
            val league = transactionEntity.outcomes.map { it.eventPaths.firstOrNull { it.tag == "League" }?.description }.joinToString("/")
            val sport = transactionEntity.outcomes.map { it.eventPaths.firstOrNull { it.tag == "Sport" }?.description }.joinToString("/")
            // Each outcome contributes its market and period joined by "_", e.g. market M and
            // period P give "M_P".
            val market = transactionEntity.outcomes.joinToString("/") {
                "${it.marketDescription}_${it.periodDescription}"
            }
            val event = transactionEntity.outcomes.joinToString("/") { it.eventDescription }

            // Tracking text is stored against the transaction id.
            repository.setTrackingInfo(t, CashoutRepository.TrackingInfo(category, league, sport, market, event))
        }
        // Lives are null when the page was empty, since no wait happened.
        return computeCashoutInfos(transactionsResult.value, lives)
    }

    /**
     * Shared by the initial load and live refreshes; one quote request covers every transaction in
     * the list.
     */
    internal suspend fun computeCashoutInfos(transactions: List<TransactionEntity>, lives: List<LiveModel>?): PselResult<List<CashoutTransactionModel>> {
        val result = ArrayList<CashoutTransactionModel>()
        // Transactions without a cashout request are not quoted, and mapNotNull drops them from
        // the request.
        val cashoutRequests = transactions.mapNotNull { it.cashoutRequest }
        val quotesResult = tokenInteractor.executeWithToken(UniversalLinkedMap()) { token, _ ->
            repository.getQuote(token, tokenRepository.getAccountId(), CashoutQuoteRequests(cashoutRequests))
        }
        when (quotesResult) {
            is PselResult.PselSuccess -> {
                // Output keeps the input order; a transaction with no quote result of its id is
                // left out, and a quote error yields a model flagged true with zero quote and
                // ratio.
                transactions.forEach { transactionEntity ->
                    quotesResult.value.firstOrNull { it.transactionId == transactionEntity.id }?.let { cashoutQuoteResult ->
                        when (cashoutQuoteResult) {
                            is CashoutQuoteResult.CashoutSuccess -> result.add(CashoutTransactionModel(convertTransaction(transactionEntity, lives, true), false, cashoutQuoteResult.quote, calculateCashoutGainRatio(transactionEntity.totalStake, cashoutQuoteResult.quote, transactionEntity.returns).toFloat()))
                            is CashoutQuoteResult.CashoutError -> result.add(CashoutTransactionModel(convertTransaction(transactionEntity, lives, true), true, 0f, 0f))
                        }
                    }
                }
            }
            is PselResult.PselFailure -> return PselResult.PselFailure(quotesResult.pselError)
        }
        return PselResult.PselSuccess(result)
    }

    /**
     * Subscribes to lives only if pages are already loaded; otherwise the next page load
     * subscribes.
     */
    override fun attach(observer: CashoutContract.Observer) {
        this.observer = observer
        if (data.isNotEmpty()) {
            liveInteractor.attach(this)
            liveInteractor.getLives()
        }
    }

    override fun detach() {
        liveInteractor.detach()
        observer = null
    }

    // Either resumes a pending getCashoutTransactions call, or refreshes the transactions touched by the update
    override suspend fun partial(data: List<LiveModel>?) {
        // resume returns Unit, so the branch after ?: runs only when no load is waiting.
        continuation?.resume(data)
                ?: data?.let {
                    // Keeps stored transactions having an outcome whose eventId equals any updated
                    // event id, e.g. an update for event 7 selects only bets on event 7.
                    this.data.filter { transactionEntity -> data.any { model -> transactionEntity.outcomes.any { outcomeEntity -> outcomeEntity.eventId == model.event.id }}}.let { toCompute ->
                        if (toCompute.isNotEmpty()) {
                            // Conversion uses the interactor's current data rather than only the
                            // models in this update.
                            val computeResult = computeCashoutInfos(toCompute, liveInteractor.getCurrentData())
                            // On failure nothing is sent to the observer.
                            when (computeResult) {
                                is PselResult.PselSuccess -> observer?.updateData(computeResult.value)
                                is PselResult.PselFailure -> {}
                            }
                        }
                    }
                }
    }

    /**
     * Maps a quote at or below the stake into [0, 0.5] and a higher one toward 1 as it nears the
     * returns: stake 10 and quote 5 give 0.25; stake 10, quote 15 and returns 30 give 0.5 + 0.5 *
     * 5 / 20 = 0.625.
     */
    private fun calculateCashoutGainRatio(stake: Float, quote: Float, returns: Float): Double = if (stake >= quote) (quote.toDouble() * 0.5 / stake) else (0.5 + 0.5 * ((quote - stake) / (returns - stake)).toDouble())
}
