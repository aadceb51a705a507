package fr.taltanix.enligne.appcommon.historic.common.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract

interface HistoricContract {

    /**
     * Tabs of the historic screen; the catalog picks one as the default shown by initTabs, which
     * maps each value to one display call, so a new value must be handled there.
     */
    enum class HistoricTab {
        OPENBETS, SETTELEDBETS, CASHOUT
    }

    /**
     * Screen side of the historic tabs; each display method switches the visible tab without
     * touching tracking.
     */
    interface View {

        /**
         * Display the Open bets tab.
         */
        fun displayOpenBets()

        /**
         * Display the Settled bets tab.
         */
        fun displaySettledBets()

        /**
         * Display the Cashout tab.
         */
        fun displayCashOut()

        /**
         * Show the cashout tab.
         * @param show true to show it, otherwise it will be hidden.
         */
        fun showTabCashOut(show: Boolean)
    }


    /**
     * Drives tab selection and tracking for the historic screen; calls reach the view only while
     * one is attached.
     */
    interface Presenter : BaseContract.Presenter<View> {

        /**
         * Initialize the tab of the historic activity.
         * The default tab display is referenced in catalog.
         */
        fun initTabs()

        /**
         * Indicates that the user has clicked on the open bets tab.
         */
        fun onTabOpenBetsClicked()

        /**
         * Indicates that the user has clicked on the settled bets tab.
         */
        fun onTabSettledBetsClicked()

        /**
         * Indicates that the user has clicked on the cashout tab.
         */
        fun onTabCashOutClicked()

    }
}
