/*
 * Extends the match presenter with a match load call that can force a refresh.
 */
package fr.taltanix.enligne.technical.contract

interface SportMatchContract {
    interface Presenter : MatchContract.Presenter {
        fun getMatchData(forceToRefresh: Boolean)
    }
}
