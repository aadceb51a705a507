package fr.taltanix.enligne.appcommon.event.list.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.event.common.contracts.CommonEventContract

/**
 * [EventContract] defines contracts for events.
 */
interface EventContract {
    /**
     * The IMPORTANT_ variants mark events that carry important info; getEventType picks one per
     * event from its first market's style.
     */
    enum class EventType {
        EVENT_RANK,
        EVENT_TWO_OUTCOMES,
        EVENT_WIN_DRAW_WIN,
        IMPORTANT_EVENT_RANK,
        IMPORTANT_EVENT_TWO_OUTCOMES,
        IMPORTANT_EVENT_WIN_DRAW_WIN
    }

    interface ViewHolder : CommonEventContract.ViewHolder {
        /**
         * Sets event date.
         *
         * @param date The date string.
         */
        fun setDate(date: String)
    }

    interface Interactor

    /**
     * count is the number of items the presenter exposes for binding.
     */
    interface Presenter<T> : BaseContract.Presenter<T>, Binder {
        val count: Int
    }

    interface Repository : CommonEventContract.Repository

    /**
     * Binder positions are indexes into the presenter's items, below count.
     */
    interface Binder : CommonEventContract.Binder {

        /**
         * onBindEventData event.
         *
         * @param position  position of the view.
         * @param eventView [EventContract.ViewHolder] the view.
         */
        fun onBindEventData(position: Int, eventView: ViewHolder)
    }
}
