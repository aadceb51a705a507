/*
 * Extends the competition presenter with a competition load call that can force a refresh.
 */
package fr.taltanix.enligne.technical.contract

interface SportCompetitionContract {
    interface Presenter : CompetitionContract.Presenter {
        fun getCompetitionData(forceToRefresh: Boolean)
    }
}
