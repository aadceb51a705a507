/*
 * Polls a live request on a repeating timer and hands each result to the subclass hooks. Each tick
 * of the loop built in launch runs one token-wrapped request in a child job, waits the configured
 * interval, then cancels that child. Between ticks the class keeps the server's basket string, its
 * age and a failure count, which decide whether the next request counts as initial.
 */
package fr.taltanix.enligne.appcommon.live.common.models

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.live.common.contracts.CommonLiveContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.await
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

abstract class CommonLiveInteractor<T>(
    diConfig: DIConfig,
    protected val tokenInteractor: TokenContract.Interactor
) : CommonLiveContract.Interactor {

    protected abstract suspend fun success(data: T, initial: Boolean)
    protected abstract suspend fun notifyError(pselError: PselError)

    protected val timeProvider: PlatformContract.TimeProvider by diConfig.inject()
    private val catalogProvider: CatalogContract.Provider by diConfig.inject()

    internal var toBasket: String? = null
    internal var toBasketAge: Long = -1
    internal var errorCount = 0

    /**
     * True once a basket exists and fullRefreshLiveInterval has passed since it was stamped, e.g.
     * age 1000, interval 300 and now 1300 gives true.
     */
    internal fun isTimeToReinit() =
        toBasket != null && timeProvider.getCurrentTime() >= toBasketAge + catalogProvider.fullRefreshLiveInterval

    internal var job: Job? = null

    internal var newJob: (() -> Job)? = null

    protected fun launch(
        getParams: () -> UniversalLinkedMap<String, Any>,
        request: suspend (token: String, params: List<String>, toBasket: String?) -> PselResult<Pair<String, T>>
    ) {
        // Clears failure and basket state so the new loop's first request is an initial call.
        errorCount = 0
        resetToBasket()
        CommonScope().launch {
            // Each refresh tick runs one request; it is cancelled once the interval elapses
            newJob = {
                launch {
                    while (true) {
                        // liveRefresh is scaled by 1000, e.g. 5 gives 5000 for await; a failure
                        // below may drop it to 0.
                        var timeToWait = catalogProvider.liveRefresh * 1000L
                        val tempJob = launch {
                            var initialCall = true
                            val result = tokenInteractor.executeWithToken(getParams()) { token, params ->
                                if (isTimeToReinit()) { resetToBasket() }
                                // A null basket marks the call as initial, so success gets true
                                // and the basket age is stamped.
                                initialCall = toBasket == null
                                request(token, params, toBasket)
                            }
                            if (result is PselResult.PselSuccess) {
                                errorCount = 0
                                result.value.let {
                                    toBasket = it.first
                                    if (initialCall) { toBasketAge = timeProvider.getCurrentTime() }
                                    success(it.second, initialCall)
                                }
                            } else if (result is PselResult.PselFailure) {
                                // A LIVE_ERROR, or a third failure in a row after two counted
                                // ones, drops the basket and skips the wait without notifying, so
                                // the next tick starts fresh.
                                if (result.pselError == PselError.LIVE_ERROR || errorCount >= 2) {
                                    errorCount = 0
                                    resetToBasket()
                                    timeToWait = 0L
                                } else {
                                    errorCount++
                                    notifyError(result.pselError)
                                }
                            }
                        }
                        await(timeToWait)
                        // Stops a request still running when the interval ends, so each tick owns
                        // one request.
                        tempJob.cancelAndJoin()
                    }
                }
            }
            // Joining first lets the earlier loop finish before the new one is stored.
            job?.cancelAndJoin()
            job = newJob?.invoke()
        }
    }

    override fun stopRefreshLive() {
        // Cancels without joining; the loop stops at its next suspension point.
        job?.cancel().let { }
    }

    internal fun resetToBasket() {
        toBasket = null
        toBasketAge = -1
    }

}
