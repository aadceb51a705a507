/*
 * In-line score view: team names, a score, a sub-score that can be removed, and a time label that
 * can be highlighted.
 */
package fr.taltanix.enligne.appcommon.live.detail.contracts

interface LiveDetailInLineContract {
    interface View: LiveDetailContract.View {
        fun setTeamA(text: String)
        fun setTeamB(text: String)
        fun setScore(score: String)
        fun setSubScore(subScore: String)
        fun setTime(time: String, highlight: Boolean)
        fun removeSubScore()
    }

    interface Presenter: LiveDetailContract.Presenter<View>
}
