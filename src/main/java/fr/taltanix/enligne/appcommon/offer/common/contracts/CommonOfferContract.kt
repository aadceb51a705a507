/*
 * Declares the contracts of a shared offer screen: a View that switches between match and
 * competition lists and shows or hides a live button, a Presenter for the matching taps, and a
 * Mediator relaying live events between Listeners.
 */
package fr.taltanix.enligne.appcommon.offer.common.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract

interface CommonOfferContract {

    interface View {
        fun setFilterTitle(label: String)
        fun selectLiveButton(isSelected: Boolean)
        fun showMatch()
        fun showCompet()
        fun hideLiveButton()
        fun showLiveButton()
    }

    interface Presenter<T : View> : BaseContract.Presenter<T> {
        fun filterButtonTapped()
        fun liveButtonTapped()
        fun matchButtonTapped()
        fun competButtonTapped()
    }

    interface Mediator {
        fun register(listener: Listener)
        fun unregister(listener: Listener)
        fun liveSelected(sender: Listener, value: Boolean)
        fun liveUpdated(sender: Listener, isEmpty: Boolean)
    }

    interface Listener {
        /**
         * The Mediator compares this id, not the object, to skip the sender of an event.
         */
        val id: String
        fun receiveLiveTapped(value: Boolean)
        fun receiveLiveUpdated(isEmpty: Boolean)
    }
}
