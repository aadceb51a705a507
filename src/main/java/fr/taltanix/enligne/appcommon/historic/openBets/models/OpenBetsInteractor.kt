/*
 * Loads pages of in-progress transactions with a token, converts them using live data, and then
 * pushes live updates to an attached observer. getOpenTransactions clears the list on page 0,
 * fetches one page, and, if that page has items, suspends until partial() receives the first live
 * delivery and resumes it. Once no fetch is waiting, partial() matches each live delivery against
 * the collected transactions by event id and sends the matching ones to the observer. The data
 * list and the continuation are shared between the fetch path and partial().
 */
package fr.taltanix.enligne.appcommon.historic.openBets.models

import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.historic.openBets.contracts.OpenBetsContract
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.historic.transaction.models.BaseTransactionInteractor
import fr.taltanix.enligne.appcommon.historic.transaction.models.TransactionEntity
import fr.taltanix.enligne.appcommon.historic.transaction.presenters.TransactionModel
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal class OpenBetsInteractor(
    private val transactionRepository: TransactionContract.Repository,
    private val tokenRepository: TokenContract.RepositoryAuth,
    private val tokenInteractor:TokenContract.Interactor,
    private val liveInteractor: LiveContract.Interactor
) : BaseTransactionInteractor(), OpenBetsContract.Interactor, LiveContract.PartialObserver {
    /**
     * Holds every page fetched since the last page-0 call; partial() filters it to find
     * transactions touched by a live update.
     */
    private val data = mutableListOf<TransactionEntity>()
    private var observer: OpenBetsContract.Observer? = null
    /**
     * Set only while a fetch waits for its first live delivery; a non-null value makes partial()
     * resume the fetch instead of notifying the observer.
     */
    private var continuation: CancellableContinuation<List<LiveModel>?>? = null
    override suspend fun getOpenTransactions(
        pageIndex: Int,
        pageSize: Int
    ): PselResult<List<TransactionModel>> {
        // Detaching first stops live deliveries during the fetch; the feed is attached again below
        // once the page result is known.
        liveInteractor.detach()
        if (pageIndex == 0)
            data.clear()

        return when (val getTransactions =
            tokenInteractor.executeWithToken(UniversalLinkedMap()) { token,_ ->
                transactionRepository.getTransactions(
                    TransactionContract.TransactionStatus.PROCESSING,
                    token,
                    tokenRepository.getAccountId(),
                    pageIndex,
                    pageSize
                )
            }) {
            is PselResult.PselFailure -> {
                // Earlier pages still need live refreshes.
                if (data.isNotEmpty()) {
                    liveInteractor.attach(this)
                    liveInteractor.getLives()
                }
                PselResult.PselFailure(getTransactions.pselError)
            }
            is PselResult.PselSuccess -> {
                var lives: List<LiveModel>? = null
                // Suspends until the first live update arrives through partial()
                if (getTransactions.value.isNotEmpty())
                    lives = suspendCancellableCoroutine { continuation ->
                        liveInteractor.attach(this)
                        liveInteractor.getLives()
                        this.continuation = continuation
                        continuation.invokeOnCancellation {
                            // Clears the field only if it still holds this continuation, so
                            // cancelling one call cannot drop a newer waiting one.
                            if (this.continuation === continuation) this.continuation = null
                        }
                    }
                else if (data.isNotEmpty()) {
                    liveInteractor.attach(this)
                    liveInteractor.getLives()
                }
                // Cleared after resumption so that later partial() calls go to the observer.
                continuation = null
                // Appended only after the wait, since partial() does not read data while a
                // continuation is pending.
                data.addAll(getTransactions.value)
                PselResult.PselSuccess(
                    value = getTransactions.value.map {
                        convertTransaction(
                            transaction = it,
                            lives = lives
                        )
                    }
                )
            }
        }
    }

    override fun attach(observer: OpenBetsContract.Observer) {
        this.observer = observer
        // Subscribes again only when there are transactions to match updates against.
        if (data.isNotEmpty()) {
            liveInteractor.getLives()
            liveInteractor.attach(this)
        }
    }

    override fun detach() {
        liveInteractor.detach()
        observer = null
    }

    override suspend fun partial(data: List<LiveModel>?) {
        if (continuation != null)
            // A null or empty list is passed through too, so the waiting fetch resumes with no
            // lives.
            continuation?.resume(data)
        else if (!data.isNullOrEmpty()) {
            // Example: a delivery with event ids 5 and 9 keeps each transaction that has any
            // outcome with eventId 5 or 9.
            val filterData = this.data.filter {
                it.outcomes.map { it.eventId }.any { id ->
                    data.map { it.event.id }.contains(id)
                }
            }
            if (filterData.isNotEmpty())
                observer?.updateData(
                    result = filterData.map {
                        // Uses the live interactor's current data rather than only this delivery.
                        convertTransaction(
                            transaction = it,
                            lives = liveInteractor.getCurrentData()
                        )
                    }
                )
        }
    }
}
