/*
 * Presents a paged history of cashout transactions, where each one is a section made of a header,
 * its bets when expanded, and a cashout footer. A flat list position is resolved through mapping
 * into a section index and an optional bet index, and a null bet index means a header. Pages of
 * ten are fetched in CommonScope and passed to the manage methods on the main thread. Starting a
 * new load cancels the previous one. While a view is bound, the presenter observes the interactor,
 * which pushes refreshed transactions into updateData.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.presenters

import fr.taltanix.enligne.appcommon.basket.formatNumber
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.historic.transaction.presenters.BaseTransactionPresenter
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.doInMain

import kotlinx.coroutines.launch

class CashoutPresenter(
        private val interactor: CashoutContract.Interactor,
        timeProvider: PlatformContract.TimeProvider,
        numberFormatter: PlatformContract.NumberFormatter,
        detailRouter: RouterContract.Detail
) : BaseTransactionPresenter<CashoutContract.View, CashoutTransactionModel>(timeProvider, numberFormatter, detailRouter),
        CashoutContract.Presenter,
        CashoutContract.Observer {

    override fun getCount(): Int =
        mapping.size

    override fun getSectionCount(): Int =
        data.size

    override fun bindView(view: CashoutContract.View) {
        super.bindView(view)
        // Registering as observer here and detaching in unbindView limits pushed updates to the
        // time a view exists.
        interactor.attach(this)
    }

    override fun unbindView() {
        super.unbindView()
        interactor.detach()
    }

    /**
     * An expanded transaction with 3 bets gives 3, and a collapsed one gives 0, so collapsed
     * sections show no bet rows.
     */
    override fun getBetsDisplayedNumber(transaction: CashoutTransactionModel): Int =
            (if (transaction.transaction.displayDetail) transaction.transaction.bets.size else 0)

    override fun getRowCount(atSection: Int): Int {
        // An out-of-range section yields 0 rows instead of throwing.
        val betsDisplayed: Int? = data.getOrNull(atSection)?.let { getBetsDisplayedNumber(it) }
        return betsDisplayed ?: 0
    }

    override fun loadData() {
        // A full reload restarts paging from the first page.
        pageIndex = 0
        job?.cancel()
        job = CommonScope().launch {
            val result = interactor.getCashoutTransactions(pageIndex, 10)
            doInMain { manageLoadData(result) }
        }
    }

    override fun loadMoreData() {
        // A pending reload or earlier load-more is dropped in favour of this request.
        job?.cancel()
        val nextPage = pageIndex + 1
        job = CommonScope().launch {
            // The index is only advanced once the page has arrived, so a cancelled load
            // leaves pageIndex unchanged.
            val result = interactor.getCashoutTransactions(nextPage, 10)
            doInMain {
                pageIndex = nextPage
                manageLoadMoreData(result)
            }
        }
    }

    override fun getCellType(position: Int): TransactionContract.CellType {
        // A position with a bet index is passed to the base overload with the displayed count,
        // which lets it tell a bet row from the footer. A position with no bet index, or one
        // missing from mapping, falls back to HEADER.
        mapping[position]?.let { (dataIndex, bet) ->
            bet?.let {
                return getCellType(it, getBetsDisplayedNumber(data[dataIndex]))
            }
        }
        return TransactionContract.CellType.HEADER
    }

    override fun tap(position: Int) {
        // A null bet index marks a header. For example, with 2 displayed bets, indices 0 and 1 are
        // bet cells and 2 is the footer.
        mapping[position]?.let { (dataIndex, bet) ->
            if (bet == null) {
                tapHeader(dataIndex, position)
            } else if (bet == getBetsDisplayedNumber(data[dataIndex])) {
                // The row right after the last displayed bet is the cashout footer
                tapCashout(dataIndex)
            } else bet?.let { tapCell(dataIndex, it) }
        }
    }

    override fun tapHeader(section: Int) {
        tapHeader(section, null)
    }

    /**
     * absolutePosition is null when tapped by section, and carries the flat position when tapped
     * from the list.
     */
    private fun tapHeader(section: Int, absolutePosition: Int? = null) {
        data.getOrNull(section)?.transaction?.let {
            tapHeader(view, it, section, absolutePosition)
        }
    }

    override fun tapCell(section: Int, position: Int) {
        data.getOrNull(section)?.transaction?.let {
            it.bets?.let { bets ->
                bets[position]?.let { bet -> tapCell(bet) }
            }
        }
    }

    override fun onBindHeaderCell(position: Int, view: TransactionContract.HeaderViewHolder) {
        mapping[position]?.let { (dataIndex, _) ->
            dataIndex?.let {
                onBindHeader(it, view)
            }
        }
    }

    override fun onBindHeader(section: Int, view: TransactionContract.HeaderViewHolder) {
        data.getOrNull(section)?.transaction?.let {
            onBindHeader(view, it)
        }
    }

    override fun onBindFooterCell(position: Int, view: CashoutContract.FooterViewHolder) {
        mapping[position]?.let { (dataIndex, _) ->
            dataIndex?.let {
                onBindFooter(it, view)
            }
        }
    }

    override fun onBindFooter(section: Int, view: CashoutContract.FooterViewHolder) {
        data.getOrNull(section)?.let {
            onBindFooter(view, it.transaction)
            // A suspended cashout shows a disabled control instead of an amount.
            if (it.isSuspended) {
                view.disableCashout()
            } else {
                // The last flag is true only above half, so a ratio of 0.6 gives true and 0.5
                // gives false.
                view.setCashout(it.gainRatio, numberFormatter.formatNumber(it.cashoutGain), it.gainRatio > 0.5f)
            }
        }
    }

    override fun onBindItemView(position: Int, view: TransactionContract.ItemViewHolder) {
        mapping[position]?.let { (dataIndex, bet) ->
            bet?.let { onBindItemView(dataIndex, it, view) }
        }
    }

    override fun onBindItemView(section: Int, position: Int, view: TransactionContract.ItemViewHolder) {
        data.getOrNull(section)?.let { transactionModel ->
            transactionModel.transaction.bets.getOrNull(position)?.let {
                onBindItemView(view, transactionModel.transaction, it)
            }
        }
    }

    override fun tapCashout(section: Int) {
        data.getOrNull(section)?.let { view?.showConfirmationPopup(it) }
    }

    override suspend fun updateData(list: List<CashoutTransactionModel>) {
        // Every existing entry whose id matches is replaced, and incoming transactions with no
        // match are ignored.
        list.forEach { newTransaction ->
            data.forEachIndexed { index, transaction ->
                if (transaction.transaction.id == newTransaction.transaction.id) {
                    // The new object arrives collapsed, so its detail state is toggled to keep a
                    // section the user had expanded still open.
                    if (transaction.transaction.displayDetail && !newTransaction.transaction.displayDetail) {
                        newTransaction.transaction.changeDetailState()
                    }
                    data[index] = newTransaction
                }
            }
        }
        // Data is mutated in the caller's context, and only the view refresh is moved to the main
        // thread.
        doInMain { view?.updateData() }
    }
}
