/*
 * Drives a sectioned list of settled transactions, where each section is a header, its bets while
 * expanded, and a footer. Pages of ten are fetched through the interactor in a background
 * coroutine and handed to the base presenter on the main thread. Flat adapter positions resolve
 * through mapping into a section and an optional row, and each position-based method forwards to
 * its section-based counterpart. Starting any load cancels the running one, so only the latest
 * request delivers.
 */
package fr.taltanix.enligne.appcommon.historic.settledBets.presenters

import fr.taltanix.enligne.appcommon.historic.settledBets.contracts.SettledBetsContracts
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.historic.transaction.presenters.BaseTransactionPresenter
import fr.taltanix.enligne.appcommon.historic.transaction.presenters.TransactionModel
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import kotlinx.coroutines.launch

class SettledBetsPresenter(
        private val interactor: SettledBetsContracts.Interactor,
        private val router: RouterContract.Webview,
        timeProvider: PlatformContract.TimeProvider,
        numberFormatter: PlatformContract.NumberFormatter
):
        BaseTransactionPresenter<TransactionContract.View, TransactionModel>(timeProvider, numberFormatter),
        SettledBetsContracts.Presenter {

    override fun getCount(): Int =
        mapping.size

    override fun getSectionCount(): Int {
        return data.size
    }

    override fun getBetsDisplayedNumber(transaction: TransactionModel): Int {
        // A collapsed transaction with three bets yields 0 rows, and an expanded one yields 3.
        return if (!transaction.displayDetail) 0 else transaction.bets.size
    }

    override fun getRowCount(atSection: Int): Int {
        return data.getOrNull(atSection)?.let { getBetsDisplayedNumber(it) } ?: 0
    }

    override fun loadData() {
        // The page is reset before launching, so a refresh always restarts from the first page.
        pageIndex = 0
        // Cancelling first keeps an older page from arriving after the fresh first page.
        job?.cancel()
        job = CommonScope().launch {
            val response = interactor.getSettledTransactions(pageIndex, 10)
            // The result is applied on the main thread, where the shared list state is updated.
            doInMain { manageLoadData(response) }
        }
    }

    override fun loadMoreData() {
        job?.cancel()
        val nextPage = pageIndex + 1
        job = CommonScope().launch {
            // The index is only advanced once the page has arrived, so a cancelled load
            // leaves pageIndex unchanged.
            val response = interactor.getSettledTransactions(nextPage, 10)
            doInMain {
                pageIndex = nextPage
                manageLoadMoreData(response)
            }
        }
    }

    override fun getCellType(position: Int): TransactionContract.CellType {
        return mapping[position]?.second?.let {
            // The mapping entry's first value is the section, and its non-null second value is the
            // row inside it. The base getCellType picks the item kind from that row and the number
            // of displayed bets.
            getCellType(it, getBetsDisplayedNumber(data[mapping[position]!!.first]))
        } ?: TransactionContract.CellType.HEADER
    }

    override fun tap(position: Int) {
        mapping[position]?.first?.let {
            // The absolute position is passed along with the section so the base tap handling can
            // use it.
            tapHeader(it, position)
        }
    }

    override fun tapHeader(section: Int) {
        // Taps that arrive by section have no flat position, so null is passed.
        tapHeader(section, null)
    }

    private fun tapHeader(section: Int, absolutePosition: Int? = null) {
        data.getOrNull(section)?.let {
            tapHeader(view, it, section, absolutePosition)
        }
    }

    override fun onBindHeaderCell(position: Int, view: TransactionContract.HeaderViewHolder) {
        mapping[position]?.first?.let {
            onBindHeader(it, view)
        }
    }

    override fun onBindHeader(section: Int, view: TransactionContract.HeaderViewHolder) {
        data.getOrNull(section)?.let {
            onBindHeader(view, it)
        }
    }

    override fun onBindFooterCell(position: Int, view: SettledBetsContracts.FooterViewHolder) {
        mapping[position]?.first?.let {
            onBindFooter(it, view)
        }
    }

    override fun onBindFooter(section: Int, view: SettledBetsContracts.FooterViewHolder) {
        data.getOrNull(section)?.let {
            // The footer description appears only while the transaction is expanded.
            if (it.displayDetail) {
                view.setDescription(buildFooterDescription(it))
            } else {
                view.hideDescription()
            }
            // The shared footer binding runs whether or not the transaction is expanded.
            onBindFooter(view as TransactionContract.FooterViewHolder, it)
        }
    }

    override fun onBindItemView(position: Int, view: TransactionContract.ItemViewHolder) {
        mapping[position]?.let {
            // A null row means the position is a header, so nothing is bound as an item.
            it.second?.let { p ->
                onBindItemView(it.first, p, view)
            }
        }
    }

    override fun onBindItemView(section: Int, position: Int, view: TransactionContract.ItemViewHolder) {
        // An out-of-range section or bet index binds nothing.
        data.getOrNull(section)?.let { transaction ->
            transaction.bets.getOrNull(position)?.let { model ->
                onBindItemView(view, transaction, model)
            }
        }
    }

    override fun tapArchivedBets() {
        // Archived bets are shown through the router's historic screen.
        router.showHistoric()
    }

}
