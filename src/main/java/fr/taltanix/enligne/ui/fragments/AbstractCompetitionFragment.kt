/*
 * Shows a vertical list of competitions for a presenter that each subclass supplies, with the
 * fragment acting as that presenter's view. onViewCreated sets up the RecyclerView and an adapter
 * that reads its items from the presenter. The presenter then calls back with either a full
 * refresh, a ranged refresh or an error. A full refresh or an error also stops the host activity's
 * pull-to-refresh spinner and hides the loader image. Subclasses decide when loading starts
 * through update().
 */
package fr.taltanix.enligne.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.taltanix.enligne.R
import fr.taltanix.enligne.listeners.CollapsingLiveHeaderListener
import fr.taltanix.enligne.technical.contract.CompetitionContract
import fr.taltanix.enligne.ui.activities.AbstractBottomNavigationActivity
import fr.taltanix.enligne.ui.adapters.CompetitionAdapter
import fr.taltanix.enligne.ui.adapters.decorations.SpacesItemDecoration
import kotlinx.android.synthetic.main.fragment_list_competition.*

abstract class AbstractCompetitionFragment : BaseFragment<CompetitionContract.View>(), CompetitionContract.View {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        fragment_competition_recyclerview.layoutManager = layoutManager
        fragment_competition_recyclerview.addItemDecoration(SpacesItemDecoration(verticalSpaceHeight = 10f, resources = resources))
        // The adapter is given the presenter itself, so the list always reflects the presenter's
        // current data and the presenter must exist before this runs.
        fragment_competition_recyclerview.adapter = CompetitionAdapter(presenter)
    }

    override fun onResume() {
        super.onResume()
        // Redraws data that may have changed while the fragment was paused, since BaseFragment
        // unbinds the presenter in onPause and its callbacks are not received here then.
        fragment_competition_recyclerview?.adapter?.notifyDataSetChanged()
        (activity as? CollapsingLiveHeaderListener)?.checkLiveHeader()
    }

    // Full refresh after a load completes; safe calls let it run even when the view is already
    // gone.
    override fun updateCompetitionData() {
        fragment_competition_recyclerview?.adapter?.notifyDataSetChanged()

        (activity as? AbstractBottomNavigationActivity)?.let {
            it.swipeRefreshLayout?.isRefreshing = false
        }
        loader_image?.visibility = View.GONE
    }
    // Applies a range update instead of redrawing all rows; for example ADDED with startIndex 3
    // and count 2 animates new rows at positions 3 and 4.
    override fun updateCompetitionData(startIndex: Int, count: Int, updateType: CompetitionContract.UpdateType) {
        when(updateType) {
            CompetitionContract.UpdateType.CHANGED -> fragment_competition_recyclerview.adapter?.notifyItemRangeChanged(startIndex, count)
            CompetitionContract.UpdateType.ADDED -> fragment_competition_recyclerview.adapter?.notifyItemRangeInserted(startIndex, count)
            CompetitionContract.UpdateType.REMOVED -> fragment_competition_recyclerview.adapter?.notifyItemRangeRemoved(startIndex, count)
        }

    }

    // The message is not shown; the activity displays its generic non-network error, and the
    // pull-to-refresh spinner and the loader are hidden so they do not spin forever.
    override fun errorCompetition(message: String) {
        (activity as? AbstractBottomNavigationActivity)?.let {
            it.swipeRefreshLayout?.isRefreshing = false
        }
        (activity as? AbstractBottomNavigationActivity)?.showSnackBarError(false)
        loader_image?.visibility = View.GONE
    }


    // Overridden by each subclass with its own concrete presenter, which the adapter and
    // BaseFragment share.
    protected abstract val presenter: CompetitionContract.Presenter

    abstract fun update()

    override fun getLayoutResource(): Int = R.layout.fragment_list_competition
}
