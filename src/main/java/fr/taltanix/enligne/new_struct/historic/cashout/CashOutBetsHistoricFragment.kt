/*
 * Shows the cash-out bet history in a vertical list, with an empty-state view, a loader and a help
 * screen opened from the list. The presenter comes from the DI container and drives the screen
 * through the CashoutContract.View callbacks. It is bound and unbound through the base fragment's
 * hooks. The adapter gets the presenter and a help lambda. A non-cancelable confirmation dialog
 * reports back through its listener, and either outcome reloads the list from the top.
 */
package fr.taltanix.enligne.new_struct.historic.cashout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.historic.cashout.presenters.CashoutTransactionModel
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.new_struct.historic.BaseHistoricFragment
import fr.taltanix.enligne.ui.adapters.decorations.DividerItemDecorator
import kotlinx.android.synthetic.main.fragment_historic.view.*
import kotlin.Lazy

class CashOutBetsHistoricFragment : BaseHistoricFragment(),
    CashoutContract.View, CashOutConfirmationDialogFragment.CashoutConfirmationListener {

    // Resolved from the DI container, keyed by the last two segments of the interface's qualified name.
    private val presenter: CashoutContract.Presenter by run {
        // For CashoutContract.Presenter the last two segments are "CashoutContract" and
        // "Presenter", giving the key "CashoutContractPresenter". The name is null for anonymous
        // classes, hence the AssertionError.
        val names = CashoutContract.Presenter::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class")
        @Suppress("UNCHECKED_CAST")
        DIConfigManager.diConfig.inject(
            names[names.size - 2] + names[names.size - 1],
            "default"
        ) { emptyParametersHolder() } as Lazy<CashoutContract.Presenter>
    }
    /**
     * Stays null until onViewCreated, so the safe calls in enableLoadMore do nothing before then.
     */
    private var adapter: CashOutBetsAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(): CashOutBetsHistoricFragment {
            return CashOutBetsHistoricFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_historic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.emptyMessageCashOut).text = getString(R.string.historic_empty_cash_out)

        adapter = CashOutBetsAdapter(
            presenter,
            needHelp = { startActivity(CashOutHelpActivity.createIntent(requireContext())) }
        )
        requireView().list.adapter = adapter
        requireView().list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().list.addItemDecoration(DividerItemDecorator(androidDivider))
        requireView().list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only at the bottom edge, so the next page is
                // requested once scrolling stops there and the base class allows more loading.
                if (!recyclerView.canScrollVertically(1) &&
                    newState == RecyclerView.SCROLL_STATE_IDLE &&
                    loadMore
                ) {
                    presenter.loadMoreData()
                }
            }
        })
    }

    override fun bindPresenter() {
        // The guard stops the same presenter from being bound twice when the hook runs again.
        if (!presenter.isViewBound) {
            presenter.bindView(this)
        }
    }

    override fun unbindPresenter() {
        presenter.unbindView()
    }

    override fun showEmptyData() {
        super.showEmptyData()
        // Hides the generic empty message in favour of the dedicated empty-state view.
        requireView().emptyMessage.visibility = View.GONE
        requireView().historicEmptyView.visibility = View.VISIBLE
    }

    override fun showConfirmationPopup(cashout: CashoutTransactionModel) {
        val popup = CashOutConfirmationDialogFragment.newInstance(cashout)
        // The dialog cannot be dismissed without a choice, so one of the two close callbacks below
        // always follows.
        popup.isCancelable = false
        popup.setConfirmationDialogListener(this)
        popup.show(childFragmentManager, CashOutConfirmationDialogFragment::class.java.simpleName)
    }

    override fun loadData(){
        // Safe calls make this a no-op on the view when it is not created, but the presenter still
        // reloads.
        view?.historicLoader?.isVisible = true
        view?.list?.smoothScrollToPosition(0)
        presenter.loadData()
    }

    override fun onCloseAfterValidation() {
        // Unlike loadData, requireView throws if the view is gone when the dialog closes.
        requireView().historicLoader?.isVisible = true
        requireView().list?.smoothScrollToPosition(0)
        presenter.loadData()
    }

    override fun onCloseAfterCancel() {
        loadData()
    }

    // Keeps the adapter's seeMore flag in sync with load-more availability.
    override fun enableLoadMore(enable: Boolean) {
        if(isResumed){
            super.enableLoadMore(enable)
            // Load-more off sets seeMore to true and load-more on sets it to false. The adapter is
            // refreshed only when the flag actually changes, and nothing happens unless the
            // fragment is resumed.
            if((!enable && adapter?.seeMore == false)){
                adapter?.seeMore = true
                adapter?.notifyDataSetChanged()
            }else{
                if(enable && adapter?.seeMore == true){
                    adapter?.seeMore = false
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
