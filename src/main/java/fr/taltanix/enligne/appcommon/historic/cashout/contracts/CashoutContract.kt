/*
 * Declares the contracts for the cash-out list screen. The presenter serves a sectioned list
 * (counts, cell types, and binding for headers, items and footers) and handles taps and paging.
 * The view extends the transaction view with a confirmation popup. The interactor pages through
 * cash-out transactions and pushes results to an attached observer. The repository fetches quotes,
 * submits cash-outs and stores tracking info per id. Two data sources fetch open transactions and
 * quotes, using a token and account id.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashOutQuote
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutQuoteRequests
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutQuoteResult
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutRepository
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutResult
import fr.taltanix.enligne.appcommon.historic.cashout.models.CashoutSubmitRequest
import fr.taltanix.enligne.appcommon.historic.cashout.presenters.CashoutTransactionModel
import fr.taltanix.enligne.appcommon.historic.openBets.models.OpenTransaction
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract

interface CashoutContract {
    interface Presenter: BaseContract.Presenter<View> {
        /*
         *  DataSource Methods
         */

        fun getSectionCount(): Int
        fun getRowCount(atSection: Int): Int
        fun getCellType(position: Int): TransactionContract.CellType
        /**
         * getCount gives a flat total alongside the section and row counts. The single-position
         * overloads below take that flat index instead of a section.
         */
        fun getCount(): Int

        fun onBindHeader(section: Int, view: TransactionContract.HeaderViewHolder)
        fun onBindHeaderCell(position: Int, view: TransactionContract.HeaderViewHolder)

        fun onBindFooter(section: Int, view: FooterViewHolder)
        fun onBindFooterCell(position: Int, view: FooterViewHolder)

        fun onBindItemView(section: Int, position: Int, view: TransactionContract.ItemViewHolder)
        fun onBindItemView(position: Int, view: TransactionContract.ItemViewHolder)

        /*
         *  Delegate Methods
         */
        fun tap(position: Int)
        fun tapCashout(section: Int)
        fun tapHeader(section: Int)

        fun tapCell(section: Int, position: Int)

        fun loadData()
        fun loadMoreData()
    }

    interface View: TransactionContract.View {
        fun showConfirmationPopup(cashout: CashoutTransactionModel)
    }

    interface Repository {
        suspend fun getQuote(token: String, accountId: Long, request: CashoutQuoteRequests): PselResult<List<CashoutQuoteResult>>
        suspend fun submit(token: String, accountId: Long, request: CashoutSubmitRequest): PselResult<CashoutResult>
        /**
         * The return type is nullable, so callers must handle an id that has no tracking info.
         */
        fun getCashOutTrackingInfo(id: Long): CashoutRepository.TrackingInfo?
        fun setTrackingInfo(id: Long, model: CashoutRepository.TrackingInfo)
    }

    interface Interactor {
        /**
         * attach registers the observer that receives updateData. detach takes no observer
         * argument.
         */
        fun attach(observer: Observer)
        fun detach()
        /**
         * The page size defaults to 10, the same default as ListDataSource.fetchCashoutList.
         */
        suspend fun getCashoutTransactions(pageIndex: Int, pageSize: Int = 10): PselResult<List<CashoutTransactionModel>>
    }

    interface Observer {
        suspend fun updateData(result: List<CashoutTransactionModel>)
    }

    interface FooterViewHolder: TransactionContract.FooterViewHolder {
        /**
         * progress is a Float and value may be null. isGain tells the footer whether the amount is
         * a gain.
         */
        fun setCashout(progress: Float, value: String?, isGain: Boolean)
        fun disableCashout()
    }

    interface ListDataSource {
        suspend fun fetchCashoutList(token: String, accountId: Long, pageIndex: Int, pageSize: Int = 10): PselResult<List<OpenTransaction>>
    }

    interface ValidateDataSource {
        /**
         * This returns CashOutQuote items, while Repository.getQuote returns CashoutQuoteResult
         * for the same request type.
         */
        suspend fun fetchCashout(token: String, accountId: Long, request: CashoutQuoteRequests): PselResult<List<CashOutQuote>>
    }
}
