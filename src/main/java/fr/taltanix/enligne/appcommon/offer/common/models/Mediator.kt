/*
 * Relays live-button events between registered listeners: each call forwards the value to every
 * registered listener whose id differs from the sender's, in registration order.
 */
package fr.taltanix.enligne.appcommon.offer.common.models

import fr.taltanix.enligne.appcommon.offer.common.contracts.CommonOfferContract

class Mediator : CommonOfferContract.Mediator {

    /**
     * A plain list, so registering the same listener twice delivers each event to it twice.
     */
    private val listeners = mutableListOf<CommonOfferContract.Listener>()

    override fun register(listener: CommonOfferContract.Listener) {
        listeners.add(listener)
    }

    override fun unregister(listener: CommonOfferContract.Listener) {
        listeners.remove(listener)
    }

    override fun liveSelected(sender: CommonOfferContract.Listener, value: Boolean) {
        listeners.forEach {
            // Listeners sharing the sender's id are skipped too, even when they are distinct
            // objects.
            if (it.id != sender.id) {
                it.receiveLiveTapped(value)
            }
        }
    }

    override fun liveUpdated(sender: CommonOfferContract.Listener, isEmpty: Boolean) {
        listeners.forEach {
            if (it.id != sender.id) {
                it.receiveLiveUpdated(isEmpty)
            }
        }
    }
}
