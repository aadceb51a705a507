/*
 * Adds to the match presenter a data load for a chosen date, with an optional forced refresh.
 */
package fr.taltanix.enligne.technical.contract

import java.util.Date

interface CalendarMatchContract {

    interface Presenter : MatchContract.Presenter {
        fun getMatchData(forceToRefresh: Boolean, dateSelected: Date)
    }
}
