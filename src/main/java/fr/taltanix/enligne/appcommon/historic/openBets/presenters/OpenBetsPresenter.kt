/*
 * Presents open bets as a sectioned list in which each section is one transaction, and its bet
 * rows appear only while that transaction's detail is expanded. Flat list positions resolve
 * through the inherited mapping into a section and an optional bet index, and a missing bet index
 * is treated as a header. Binding a view attaches the presenter to the interactor as its observer,
 * and unbinding detaches it. Loading runs the fetch on a background job and applies the result on
 * the main thread, cancelling any pending load first.
 */
package fr.taltanix.enligne.appcommon.historic.openBets.presenters

import fr.taltanix.enligne.appcommon.historic.openBets.contracts.OpenBetsContract
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.historic.transaction.presenters.BaseTransactionPresenter
import fr.taltanix.enligne.appcommon.historic.transaction.presenters.TransactionModel
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import kotlinx.coroutines.launch

class OpenBetsPresenter(
    private val interactor: OpenBetsContract.Interactor,
    timeProvider: PlatformContract.TimeProvider,
    numberFormatter: PlatformContract.NumberFormatter,
    detailRouter: RouterContract.Detail
) : BaseTransactionPresenter<TransactionContract.View, TransactionModel>(timeProvider, numberFormatter, detailRouter), OpenBetsContract.Presenter, OpenBetsContract.Observer {

    /**
     * Counts entries of the flat position mapping rather than transactions, which getSectionCount
     * counts.
     */
    override fun getCount(): Int {
        return mapping.size
    }

    override fun getSectionCount(): Int {
        return data.size
    }

    /**
     * The interactor is attached only after the base binding has run, so pushed updates find the
     * view already set.
     */
    override fun bindView(view: TransactionContract.View) {
        super.bindView(view)

        interactor.attach(this)
    }

    override fun unbindView() {
        super.unbindView()

        interactor.detach()
    }

    /**
     * A collapsed transaction contributes no bet rows: an expanded one with 3 bets gives 3, and
     * the same one collapsed gives 0.
     */
    override fun getBetsDisplayedNumber(transaction: TransactionModel): Int {
        return if (transaction.displayDetail) transaction.bets.size else 0
    }

    override fun getRowCount(atSection: Int): Int {
        // A section outside data yields 0 instead of throwing.
        return data.getOrNull(atSection)?.let { transaction -> getBetsDisplayedNumber(transaction) } ?: 0
    }

    override fun loadData() {
        // Restarting from page 0 and cancelling the pending job keeps a slower, older result from
        // landing after this one.
        pageIndex = 0

        job?.cancel()
        job = CommonScope().launch {
            val result = interactor.getOpenTransactions(pageIndex, 10)
            doInMain {
                manageLoadData(result)
            }
        }
    }

    override fun loadMoreData() {
        job?.cancel()
        val nextPage = pageIndex + 1
        job = CommonScope().launch {
            // The next page is requested and the page index advances once its result arrives, so
            // the first call after loadData asks for page 1. Pages are fetched 10 at a time.
            val result = interactor.getOpenTransactions(nextPage, 10)
            doInMain {
                pageIndex = nextPage
                manageLoadMoreData(result)
            }
        }
    }

    override fun getCellType(position: Int): TransactionContract.CellType {
        // For example, an entry (2, null) gives HEADER, while (2, 1) asks the base class using bet
        // 1 and the displayed bet count of section 2. A position missing from mapping also gives
        // HEADER.
        return mapping[position]?.let { (position, betPosition) ->
            betPosition?.let { getCellType(betPosition, getBetsDisplayedNumber(data[position])) }
        } ?: TransactionContract.CellType.HEADER
    }

    override fun tap(position: Int) {
        // Positions not in mapping are ignored. Header taps also pass the flat position on.
        mapping[position]?.let { (section, betPosition) ->
            if (betPosition != null) {
                tapCell(section, betPosition)
            } else {
                tapHeader(section, position)
            }
        }
    }

    override fun tapHeader(section: Int) {
        tapHeader(section, null)
    }

    /**
     * absolutePosition stays null when the tap arrives by section alone through the public
     * tapHeader.
     */
    private fun tapHeader(section: Int, absolutePosition: Int? = null) {
        data.getOrNull(section)?.let { transaction ->
            tapHeader(view, transaction, section, absolutePosition)
        }
    }

    override fun tapCell(section: Int, position: Int) {
        data.getOrNull(section)?.let { transaction ->
            transaction.bets?.get(position)?.let { bet ->
                tapCell(bet)
            }
        }
    }

    override fun onBindHeaderCell(position: Int, view: TransactionContract.HeaderViewHolder) {
        mapping[position]?.let { (position, _) ->
            onBindHeader(position, view)
        }
    }

    override fun onBindHeader(section: Int, view: TransactionContract.HeaderViewHolder) {
        data.getOrNull(section)?.let { transaction ->
            onBindHeader(view, transaction)
        }
    }

    override fun onBindFooterCell(position: Int, view: OpenBetsContract.FooterViewHolder) {
        mapping[position]?.let { (position, _) ->
            onBindFooter(position, view)
        }
    }

    override fun onBindFooter(section: Int, view: OpenBetsContract.FooterViewHolder) {
        // The footer description appears only while the detail is expanded, and the shared footer
        // binding runs in both cases.
        data.getOrNull(section)?.let { transaction ->
            if (transaction.displayDetail) {
                view.setDescription(buildFooterDescription(transaction))
            } else {
                view.hideDescription()
            }
            onBindFooter(view, transaction)
        }
    }

    override fun onBindItemView(position: Int, view: TransactionContract.ItemViewHolder) {
        mapping[position]?.let { (position, betPosition) ->
            betPosition?.let { onBindItemView(position, betPosition, view) }
        }
    }

    override fun onBindItemView(section: Int, position: Int, view: TransactionContract.ItemViewHolder) {
        data.getOrNull(section)?.let { transaction ->
            transaction.bets.getOrNull(position)?.let { bet ->
                onBindItemView(view, transaction, bet)
            }
        }
    }

    /* Observer */
    override suspend fun updateData(data: List<TransactionModel>) {
        // Each incoming transaction replaces every stored entry with the same id, in place.
        // Incoming transactions with no match are not added, so the section count never changes
        // here.
        data.forEach { newTransaction ->
            this.data.forEachIndexed { index, oldTransaction ->
                if (oldTransaction.id == newTransaction.id) {
                    // This keeps an expanded row open. If the stored entry is expanded and the new
                    // one is not, changeDetailState is called on the new one. A new entry that is
                    // already expanded stays as it is.
                    if (oldTransaction.displayDetail && !newTransaction.displayDetail) {
                        newTransaction.changeDetailState()
                    }
                    this.data[index] = newTransaction
                }
            }
        }

        // The view refresh is posted to the main thread because this suspend function may run
        // elsewhere.
        doInMain {
            view?.updateData()
        }
    }
}
