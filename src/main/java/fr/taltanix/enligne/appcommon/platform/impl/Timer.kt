/*
 * Implements the platform timer with a coroutine that calls the request, then waits the given
 * delay, and repeats until cancelled. It keeps one job reference.
 */
package fr.taltanix.enligne.appcommon.platform.impl

import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Timer : PlatformContract.Timer {

    private var job: Job? = null

    override fun startLoop(type: PlatformContract.Timer.TYPE, loopTimeInMilliseconds: Long, request: () -> Unit) {
        // Cancelling the previous job first keeps at most one loop running per Timer.
        job?.cancel()

        val scope = CommonScope()
        val dispatcher = when (type) {
            PlatformContract.Timer.TYPE.MAIN -> Dispatchers.Main
            PlatformContract.Timer.TYPE.BACKGROUND -> Dispatchers.Default
        }

        // Runs the request repeatedly until the job is cancelled
        job = scope.launch(dispatcher) {
            while (true) {
                request.invoke()
                // The wait follows each request, so the first request runs immediately and a slow
                // request stretches the period.
                delay(loopTimeInMilliseconds)
            }
        }
    }

    override fun cancel() {
        job?.cancel()
    }
}
