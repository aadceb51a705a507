/*
 * Declares the settled-bets history contracts: a presenter that fills a list of sections, rows,
 * headers and footers through the shared transaction view holders, a footer holder that can show
 * or hide a description, an interactor that returns pages of TransactionModel view data, and a
 * data source that returns pages of raw SettledTransaction records for a token and account id.
 * Pages are chosen by a page index and a page size that defaults to 10.
 */
package fr.taltanix.enligne.appcommon.historic.settledBets.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.historic.settledBets.models.SettledTransaction
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.historic.transaction.presenters.TransactionModel

interface SettledBetsContracts {

  interface Presenter : BaseContract.Presenter<TransactionContract.View> {

    fun getCount(): Int
    fun loadData()
    fun tap(position: Int)
    fun tapHeader(section: Int)
    fun tapArchivedBets()
    fun loadMoreData()

    fun getSectionCount(): Int
    fun getRowCount(atSection: Int): Int
    fun getCellType(position: Int): TransactionContract.CellType

    fun onBindItemView(position: Int, view: TransactionContract.ItemViewHolder)
    /**
     * Section-relative overload: rows are counted inside one section, unlike the flat position
     * taken by the overload above.
     */
    fun onBindItemView(section: Int, position: Int, view: TransactionContract.ItemViewHolder)

    fun onBindHeader(section: Int, view: TransactionContract.HeaderViewHolder)
    fun onBindHeaderCell(position: Int, view: TransactionContract.HeaderViewHolder)

    fun onBindFooter(section: Int, view: FooterViewHolder)
    fun onBindFooterCell(position: Int, view: FooterViewHolder)
  }

  interface FooterViewHolder : TransactionContract.FooterViewHolder {
    fun hideDescription()
    fun setDescription(value: String)
  }

  interface Interactor {
    /**
     * Overrides inherit this default of 10 and cannot declare their own, so callers that omit
     * pageSize always request 10 items.
     */
    suspend fun getSettledTransactions(pageIndex: Int, pageSize: Int = 10): PselResult<List<TransactionModel>>
  }

  interface DataSource {
    suspend fun get(
      token: String,
      accountId: Long,
      pageIndex: Int,
      pageSize: Int = 10
    ): PselResult<List<SettledTransaction>>
  }
}
