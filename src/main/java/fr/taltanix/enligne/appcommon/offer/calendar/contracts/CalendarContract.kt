/*
 * Declares the calendar feature's contracts. A presenter fills a row of date cells through
 * numberOfDates and bindDate and reacts to dateChanged. The interactor formats day labels and
 * forwards the chosen offset to a DateProvider, which stores the day's range and broadcasts the
 * change through a DateObservable to DateObservers. An offset of 0 means today.
 */
package fr.taltanix.enligne.appcommon.offer.calendar.contracts

import fr.taltanix.enligne.appcommon.offer.common.contracts.CommonOfferContract

interface CalendarContract {
    interface View : CommonOfferContract.View
    interface Presenter : CommonOfferContract.Presenter<View> {
        fun dateChanged(index: Int)
        fun bindDate(view: DateView, index: Int)
        fun numberOfDates(): Int
    }

    interface DateView {
        fun setDay(day: String)
        fun setSelected(selected: Boolean)
        fun setEnabled(state: Boolean)
    }

    interface Interactor {
        fun getDayOfWeek(offset: Int): String
        fun getDayOfMonth(offset: Int): String
        fun setDate(offset: Int)
        fun savePage()
    }

    interface DateProvider {
        /**
         * Bounds of the selected day, readable after setDate; CalendarDateProvider leaves both
         * empty until then.
         */
        val dateStart: String
        val dateEnd: String
        fun isToday(): Boolean
        fun setDate(offset: Int)
    }

    interface DateObservable {
        fun register(observer: DateObserver)
        fun unregister(observer: DateObserver)
        fun notifyDateChange(dateOffset: Int)
    }

    interface DateObserver {
        /**
         * today is true exactly when the notified offset is 0.
         */
        fun receiveDateUpdate(today: Boolean)
    }
}
