/*
 * Adds to the competition presenter a data load for a chosen date, with an optional forced
 * refresh.
 */
package fr.taltanix.enligne.technical.contract

import java.util.Date

interface CalendarCompetitionContract {

    interface Presenter : CompetitionContract.Presenter {
        fun getCompetitionData(forceToRefresh: Boolean, dateSelected: Date)
    }
}
