/*
 * Shows the open bets list inside BaseHistoricFragment, building OpenBetsAdapter around the
 * injected presenter and implementing the view contract that presenter drives. bindPresenter binds
 * this view only when the presenter reports no bound view. loadData shows the loader, scrolls to
 * the top and asks the presenter to reload. When the list stops at its bottom, the presenter is
 * asked for more data, but only while loadMore is true.
 */
package fr.taltanix.enligne.new_struct.historic.open

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.historic.openBets.contracts.OpenBetsContract
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.new_struct.di.inject
import fr.taltanix.enligne.new_struct.historic.BaseHistoricFragment
import fr.taltanix.enligne.ui.adapters.decorations.DividerItemDecorator
import fr.taltanix.enligne.ui.views.LoaderWithOverlayView

class OpenBetsHistoricFragment : BaseHistoricFragment(), TransactionContract.View {

	companion object {
		@JvmStatic
		fun newInstance() = OpenBetsHistoricFragment()
	}

	private val presenter: OpenBetsContract.Presenter by inject()


	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_historic, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Only the text is set here; the message is made visible in showEmptyData.
		requireView().findViewById<TextView>(R.id.emptyMessage).text = getString(R.string.historic_empty_open_bets)

		requireView().findViewById<RecyclerView>(R.id.list).run {
			adapter = OpenBetsAdapter(presenter)
			layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
			addItemDecoration(DividerItemDecorator(androidDivider))
			// Requests the next page once the list has stopped at its bottom
			addOnScrollListener(object : RecyclerView.OnScrollListener() {
				override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
					super.onScrollStateChanged(recyclerView, newState)
					// canScrollVertically(1) is false once the list cannot move further down;
					// requiring SCROLL_STATE_IDLE makes this fire when scrolling stops, not on
					// every scroll frame.
					if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE && loadMore) {
						presenter.loadMoreData()
					}
				}
			})
		}
	}

	override fun bindPresenter() {
		if (!presenter.isViewBound) {
			presenter.bindView(this)
		}
	}

	override fun unbindPresenter() {
		presenter.unbindView()
	}

	override fun showEmptyData() {
		super.showEmptyData()
		requireView().findViewById<TextView>(R.id.emptyMessage).visibility = View.VISIBLE
	}

	override fun loadData() {
		// Safe calls on view mean that with no view, only presenter.loadData runs and the loader
		// and scroll are skipped.
		view?.findViewById<LoaderWithOverlayView>(R.id.historicLoader)?.visibility = View.VISIBLE
		view?.findViewById<RecyclerView>(R.id.list)?.smoothScrollToPosition(0)
		presenter.loadData()
	}

}
