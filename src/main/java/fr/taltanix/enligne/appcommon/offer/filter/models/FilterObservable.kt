/*
 * Keeps observers in registration order and calls receiveFilterUpdate on each when
 * notifyFilterChange runs; registering the same observer twice makes it notified twice, and
 * unregister removes one entry.
 */
package fr.taltanix.enligne.appcommon.offer.filter.models

import fr.taltanix.enligne.appcommon.offer.filter.contracts.FilterContract

class FilterObservable : FilterContract.Observable {

    private val observers = mutableListOf<FilterContract.Observer>()

    override fun register(observer: FilterContract.Observer) {
        observers.add(observer)
    }

    override fun unregister(observer: FilterContract.Observer) {
        observers.remove(observer)
    }

    override fun notifyFilterChange() {
        observers.forEach {
            it.receiveFilterUpdate()
        }
    }
}
