/*
 * Grid score view with one row per team, A and B. The left block holds numbered columns addressed
 * by position, and the middle and right blocks are single cells. Each block can be shown or hidden
 * as a group.
 */
package fr.taltanix.enligne.appcommon.live.detail.contracts

interface LiveDetailGridContract {
    interface View: LiveDetailContract.View {
        fun setTeamA(text: String, service: Boolean)
        fun setTeamB(text: String, service: Boolean)
        fun setLeftTitle(position: Int, title: String)
        fun setRightTitle(title: String)
        fun setMiddleTitle(title: String)
        /**
         * position selects the left column for team A and must match the positions used with
         * setLeftTitle and hideLeft.
         */
        fun setLeftA(position: Int, text: String, winner: Boolean, current: Boolean)
        fun setLeftB(position: Int, text: String, winner: Boolean, current: Boolean)
        fun setRightA(text: String)
        fun setRightB(text: String)
        fun setMiddleA(text: String, highlight: Boolean)
        fun setMiddleB(text: String, highlight: Boolean)
        fun showGroupLeft(visible: Boolean)
        fun showGroupMiddle(visible: Boolean)
        fun showGroupRight(visible: Boolean)
        fun hideLeft(position: Int)
    }

    interface Presenter: LiveDetailContract.Presenter<View>
}
