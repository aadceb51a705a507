/*
 * Relays load requests between basket listeners. Each request reaches every registered listener
 * except those sharing the sender's id, either at once or after a 500 ms debounce run in a
 * coroutine. job holds the latest debounced call, and isExecuting records whether that call has
 * passed its delay.
 */
package fr.taltanix.enligne.appcommon.basket.presenters

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.await
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BasketMediator: BasketContract.Mediator {

    private val listeners = mutableListOf<BasketContract.Listener>()
    private var job: Job? = null
    internal var isExecuting = false

    override fun register(listener: BasketContract.Listener) {
        // A listener already present is not added twice.
        if (listeners.contains(listener).not()) {
            listeners.add(listener)
        }
    }

    override fun unregister(listener: BasketContract.Listener) {
        listeners.remove(listener)
    }

    override fun loadData(sender: BasketContract.Listener, reason: BasketContract.SimulateReason, withDebounce: Boolean) {
        if (withDebounce) {
            // Drop the pending call unless it has already passed the debounce delay
            if (isExecuting.not()) {
                job?.cancel()
            }

            // With two calls 200 ms apart, the first job is still waiting and is cancelled, so
            // listeners are reached once, 500 ms after the second call.
            job = CommonScope().launch {
                isExecuting = false
                await(500L)
                isExecuting = true
                doInMain {
                    callListeners(sender, reason)
                }
            }
        } else {
             callListeners(sender, reason)
        }
    }

    internal fun callListeners(sender: BasketContract.Listener, reason: BasketContract.SimulateReason) {
        listeners.forEach {
            if (it.id == sender.id)
                return@forEach

            it.receiveLoadData(reason)
        }
    }
}
