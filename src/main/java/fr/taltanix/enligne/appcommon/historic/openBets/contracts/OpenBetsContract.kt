package fr.taltanix.enligne.appcommon.historic.openBets.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.historic.openBets.models.OpenTransaction
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.historic.transaction.presenters.TransactionModel

/**
 * Contracts for the open bets list: presenter for sectioned or flat binding, interactor for
 * paging, data source for the HTTP call.
 */
interface OpenBetsContract {

    /**
     * Footer cell of a section that can carry an optional description.
     */
    interface FooterViewHolder: TransactionContract.FooterViewHolder {

        /**
         * Set the text of the description.
         */
        fun setDescription(value: String)


        /**
         * Hide the footer description.
         */
        fun hideDescription()

    }

    /**
     * Offers both flat (position) and sectioned (section, position) binding, so one presenter can
     * back either list layout.
     */
    interface Presenter : BaseContract.Presenter<TransactionContract.View> {
        /**
         * Load open bets transactions.
         */
        fun loadData()


        /**
         * Load more open bets transactions.
         */
        fun loadMoreData()

        fun onBindFooter(section: Int, view: FooterViewHolder)
        fun onBindHeader(section: Int, view: TransactionContract.HeaderViewHolder)
        fun onBindHeaderCell(position: Int, view: TransactionContract.HeaderViewHolder)
        fun onBindFooterCell(position: Int, view: FooterViewHolder)
        /**
         * Tells the adapter whether a flat position is a header, item or footer before the
         * matching onBind is called.
         */
        fun getCellType(position: Int): TransactionContract.CellType
        fun tap(position: Int)
        fun tapHeader(section: Int)
        fun tapCell(section: Int, position: Int)
        fun onBindItemView(position: Int, view: TransactionContract.ItemViewHolder)
        fun onBindItemView(section: Int, position: Int, view: TransactionContract.ItemViewHolder)
        fun getCount(): Int
        fun getSectionCount(): Int
        fun getRowCount(atSection: Int): Int
    }


    /**
     * Fetches pages of open bets and pushes updates to a single attached observer.
     */
    interface Interactor {

        /**
         * Attach an observer to listen for the presenter.
         *
         * @param [observer] the observer.
         */
        fun attach(observer: Observer)


        /**
         * Deactivate the current listener.
         */
        fun detach()


        /**
         * Returns a list of open bets from the [pageIndex].
         *
         * @param [pageIndex] the index of page.
         */
        suspend fun getOpenTransactions(
            pageIndex: Int,
            pageSize: Int = 10
        ): PselResult<List<TransactionModel>>
    }


    /**
     * Receives the rows to display; suspending, so callers run it from a coroutine.
     */
    interface Observer {

        /**
         * Update the list with the new data.
         * @param [result] new list to display.
         */
        suspend fun updateData(result: List<TransactionModel>)
    }

    /**
     * Raw HTTP access to open bets, keyed by the session token and account id.
     */
    interface DataSource {
        /**
         * Returns a list of open bets from the [pageIndex].
         *
         * @param [pageIndex] the index of page.
         */
        suspend fun get(
            token: String,
            accountId: Long,
            pageIndex: Int,
            pageSize: Int = 10
        ): fr.taltanix.enligne.appcommon.helpers.PselResult<List<OpenTransaction>>
    }
}
