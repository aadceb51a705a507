/*
 * Lists settled bets in a vertical RecyclerView fed by a presenter that is obtained lazily from
 * DIConfigManager and shared with SettledBetsAdapter. Bind and unbind hooks from
 * BaseHistoricFragment attach this fragment to the presenter as its view. The view-contract
 * callbacks showEmptyData and enableLoadMore update the screen. loadData shows the loader and
 * starts a fetch, and a scroll listener asks for the next page once the list stops at its bottom
 * and the inherited loadMore flag allows it.
 */
package fr.taltanix.enligne.new_struct.historic.completed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.appcommon.historic.settledBets.contracts.SettledBetsContracts
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.new_struct.historic.BaseHistoricFragment
import fr.taltanix.enligne.ui.adapters.decorations.DividerItemDecorator
import fr.taltanix.enligne.ui.views.LoaderWithOverlayView

class SettledBetsHistoricFragment : BaseHistoricFragment(), TransactionContract.View {
    /**
     * The injected Lazy is used as the delegate, so the presenter is resolved on first access,
     * whether that comes from onViewCreated or bindPresenter.
     */
    private val presenter: SettledBetsContracts.Presenter by run {
        // DI key is built from the last two segments of the presenter's qualified name
        val names = SettledBetsContracts.Presenter::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class")
        // For a qualified name ending in SettledBetsContracts.Presenter, the key is
        // "SettledBetsContractsPresenter", passed with "default" and empty parameters.
        @Suppress("UNCHECKED_CAST")
        DIConfigManager.diConfig.inject(names[names.size - 2] + names[names.size - 1], "default") { emptyParametersHolder() } as Lazy<SettledBetsContracts.Presenter>
    }
    private var adapter: SettledBetsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_historic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.emptyMessage).text = getString(R.string.historic_empty_settled_bets)
        // The adapter receives the same presenter instance that this fragment binds to.
        adapter = SettledBetsAdapter(presenter)
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.list).addItemDecoration(DividerItemDecorator(androidDivider))
        requireView().findViewById<RecyclerView>(R.id.list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list cannot move further down. Waiting
                // for SCROLL_STATE_IDLE sends one request per stop instead of one on every scroll
                // event.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE && loadMore) {
                    presenter.loadMoreData()
                }
            }
        })
    }

    override fun bindPresenter() {
        // This guard keeps a repeated bind from registering the view a second time.
        if (!presenter.isViewBound) {
            presenter.bindView(this as TransactionContract.View)
        }
    }

    override fun unbindPresenter() {
        presenter.unbindView()
    }

    override fun showEmptyData() {
        super.showEmptyData()
        (requireView().findViewById<View>(R.id.emptyMessage) as TextView).visibility = View.VISIBLE
    }

    override fun enableLoadMore(enable: Boolean) {
        // Calls that arrive while the fragment is not resumed are dropped, so the base state and
        // seeMore keep their previous values.
        if(!this.isResumed()) {
            return
        }

        super.enableLoadMore(enable)

        // seeMore is the inverse of enable: turning load-more off sets it to true, and turning it
        // on sets it to false. The adapter is refreshed only when the flag actually changes, and
        // nothing happens while adapter is null.
        if (!enable && adapter?.seeMore == false) {
            adapter?.seeMore = true
            adapter?.notifyDataSetChanged()
        } else if(enable && adapter?.seeMore == true) {
            adapter?.seeMore = false
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The safe calls let this run without a view, in which case only the presenter request is
     * made.
     */
    override fun loadData() {
        (view?.findViewById<View>(R.id.historicLoader) as LoaderWithOverlayView?)?.visibility = View.VISIBLE
        (view?.findViewById<View>(R.id.list) as RecyclerView?)?.smoothScrollToPosition(0)
        presenter.loadData()
    }

    companion object {
        @JvmStatic
        fun newInstance(): SettledBetsHistoricFragment {
            return SettledBetsHistoricFragment()
        }
    }
}
