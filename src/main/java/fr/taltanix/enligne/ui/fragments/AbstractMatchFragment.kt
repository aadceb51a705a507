/*
 * Shows a list of matches with a collapsible live section at its top, as the view of a
 * MatchContract presenter. The live and main loads report back separately, and each one sets its
 * own loaded flag and refreshes the list. Each report then calls checkDataToChangeTab. On the
 * first complete load, that method moves the host to tab 1 if there is nothing to show, and it
 * then marks the tabs as initialized. Paging works through a scroll listener that setLoadMore
 * attaches or removes. Leaving the screen stops the live refresh.
 */
package fr.taltanix.enligne.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.listeners.CollapsingLiveHeaderListener
import fr.taltanix.enligne.listeners.TabLayoutListener
import fr.taltanix.enligne.technical.contract.MatchContract
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.enligne.ui.activities.AbstractBottomNavigationActivity
import fr.taltanix.enligne.ui.adapters.MatchAdapter
import fr.taltanix.enligne.ui.adapters.decorations.SpacesItemDecoration
import kotlinx.android.synthetic.main.fragment_list_match.*

abstract class AbstractMatchFragment : BaseFragment<MatchContract.View>(), MatchContract.View {

    // Created on first scroll, and read only for the page size.
    private val catalogProxy: CatalogProxy by lazy { CatalogProxy() }

    // Both flags start false and are only ever set to true, so the tab check waits until each
    // source has reported at least once.
    protected var mainIsLoaded: Boolean = false
    protected var liveIsLoaded: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        fragment_match_recyclerview.layoutManager = layoutManager
        fragment_match_recyclerview.addItemDecoration(SpacesItemDecoration(leftRightSpaceWidth = 10f, resources = resources))
        fragment_match_recyclerview.adapter = MatchAdapter(presenter)
    }

    override fun onResume() {
        super.onResume()
        fragment_match_recyclerview?.adapter?.notifyDataSetChanged()
        (activity as? CollapsingLiveHeaderListener)?.checkLiveHeader()
    }

    override fun onPause() {
        super.onPause()
        //On arrête le rafraichissement des éléments du live
        presenter.stopRefreshLive()
    }

    override fun updateLiveData() {
        // Stores the filtered live count in a global, which getLiveCount later returns.
        AppApplication.filteredLiveNumber = presenter.getLiveCount()
        liveIsLoaded = true
        fragment_match_recyclerview?.adapter?.notifyDataSetChanged()
        (activity as? CollapsingLiveHeaderListener)?.checkLiveHeader()

        AppApplication.liveNumber
        checkDataToChangeTab()
    }


    // The live header sits at position 0 and its rows start at 1. Opening with count 3 inserts
    // positions 1 to 3, and closing removes them. The header row is then redrawn so its open or
    // closed state updates.
    override fun updateCollapsingLiveData(isOpen: Boolean, count: Int) {
        if (isOpen) {
            fragment_match_recyclerview?.adapter?.notifyItemRangeInserted(1, count)
        } else {
            fragment_match_recyclerview?.adapter?.notifyItemRangeRemoved(1, count)
        }
        fragment_match_recyclerview?.adapter?.notifyItemChanged(0)
        (activity as? CollapsingLiveHeaderListener)?.checkLiveHeader()
    }

    override fun updateLiveBottomBarCount(count: Int) {
        (activity as? AbstractBottomNavigationActivity)?.onUpdateCalendarNotification(count)
    }

    override fun updateMatchData(count: Int) {
        mainIsLoaded = true
        fragment_match_recyclerview?.adapter?.notifyDataSetChanged()

        (activity as? AbstractBottomNavigationActivity)?.let {
            it.swipeRefreshLayout?.isRefreshing = false
        }
        loader_image?.visibility = View.GONE

        checkDataToChangeTab()
    }

    override fun clearMatchData() {
        fragment_match_recyclerview?.adapter?.notifyDataSetChanged()
    }

    // Selects the second tab once everything is loaded and there are neither matches nor visible lives
    private fun checkDataToChangeTab() {
        // Requires both loads done (a hidden live section counts as done), zero matches, and
        // either no lives or a hidden live section.
        if ((liveIsLoaded || presenter.isLiveHidden()) && mainIsLoaded && presenter.getMatchCount() == 0
                && (presenter.getLiveCount() == 0 || presenter.isLiveHidden())) {
            val tabListener = (activity as? TabLayoutListener)
            tabListener?.let {
                // The tab is switched only before the host has been marked initialized, so a later
                // empty reload never moves the user.
                if (!it.isTabInitializeOnce()) {
                    it.selectTab(1)
                }
            }
        }

        // Runs after the check above so the first complete load can still switch tabs, and after
        // that the host is marked initialized whatever the counts.
        if ((liveIsLoaded || presenter.isLiveHidden()) && mainIsLoaded) {
            val tabListener = (activity as? TabLayoutListener)
            tabListener?.setTabInitializeOnce()
        }
    }

    // The presenter turns paging on while more pages remain and off once none do.
    override fun setLoadMore(can: Boolean) {
        if (can) {
            fragment_match_recyclerview?.addOnScrollListener(scrollListener)
        } else {
            fragment_match_recyclerview?.removeOnScrollListener(scrollListener)
        }
    }

    override fun errorMatch(message: String) {
        (activity as? AbstractBottomNavigationActivity)?.let {
            it.swipeRefreshLayout?.isRefreshing = false
        }
        loader_image?.visibility = View.GONE
        (activity as? AbstractBottomNavigationActivity)?.showSnackBarError(false)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Only downward scrolls with data already loaded can trigger paging.
            if (dy > 0) {
                if (presenter.getMatchCount() > 0) {
                    (fragment_match_recyclerview.layoutManager as LinearLayoutManager).let {
                        val lastItem = it.findLastVisibleItemPosition()
                        // Loads the next page once the last visible position passes the match
                        // count minus one page. With 40 matches and 20 per page, that means
                        // positions above 20.
                        if (presenter.getMatchCount() - catalogProxy.numberOfEventsPerPage.get() < lastItem) {
                            presenter.loadMore()
                        }
                    }
                }
            }
        }
    }

    // Open so subclasses can override what counts as the live section being visible.
    open val isLiveVisible: Boolean get() = presenter.isLiveOpen()

    fun openLive(open: Boolean) = presenter.openLive(open)

    // Reads the global set in updateLiveData rather than asking the presenter.
    fun getLiveCount(): Int = AppApplication.filteredLiveNumber

    protected abstract val presenter: MatchContract.Presenter

    abstract fun update()

    abstract fun updateLive()

    override fun getLayoutResource(): Int = R.layout.fragment_list_match
}
