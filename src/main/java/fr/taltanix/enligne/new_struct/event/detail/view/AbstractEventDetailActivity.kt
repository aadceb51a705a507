/*
 * Base screen for an event's details: a vertical list of markets, a horizontal strip of market
 * filters and a sticky header that shows once the app bar collapses. It works with two presenters:
 * one supplied by the subclass and typed on T, and an injected market presenter that uses this
 * activity as its view. initViews sets up the adapters and does the first binding. onPause
 * releases both presenters and removes the webview router, and onRestart and onResume bind them
 * again. The market presenter reports changes through the updateMarkets overloads, which refresh
 * the list and the filter strip.
 */
package fr.taltanix.enligne.new_struct.event.detail.view

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.market.detail.contracts.MarketDetailContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.listeners.AppBarStateChangeListener
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.new_struct.market.view.MarketAdapter
import fr.taltanix.enligne.new_struct.market.view.MarketFilterAdapter
import fr.taltanix.enligne.new_struct.platform.router.WebViewRouter
import fr.taltanix.enligne.ui.activities.AbstractBottomNavigationActivity
import fr.taltanix.enligne.ui.adapters.decorations.SpacesItemDecoration

abstract class AbstractEventDetailActivity<T> : AbstractBottomNavigationActivity(),
    MarketDetailContract.View {

    abstract val presenter : BaseContract.Presenter<T>
    abstract val recyclerView: RecyclerView
    protected val marketPresenter : MarketDetailContract.Presenter by DIConfigManager.diConfig.inject(MarketDetailContract.Presenter::class)
    abstract val stickyHeader: ViewGroup
    /**
     * The subclass presenter is bound with this value, and every binding step first checks that it
     * is non-null.
     */
    private val presenterView = this as? T
    /**
     * The listener is only attached in initViews. On every state change it sets the app bar's
     * elevation, then shows the sticky header while collapsed or collapsing and hides it while
     * expanded or expanding.
     */
    private var appBarStateChangeListenerNew: AppBarStateChangeListener =
        object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                ViewCompat.setElevation(
                    appBarLayout,
                    resources.getDimension(R.dimen.sticky_elevation)
                )

                when (state) {
                    State.COLLAPSED,
                    State.COLLAPSING -> stickyHeader.visibility = View.VISIBLE
                    State.EXPANDED,
                    State.EXPANDING -> stickyHeader.visibility = View.GONE
                }
            }
        }

    abstract val offset: Int

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true keeps the options menu enabled, but no items are inflated here.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow turned on in initViews acts the same as the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRestart() {
        super.onRestart()
        rebindPresenters()

        // After a restart, onResume also calls rebindPresenters, so the isViewBound checks make
        // that second call do nothing.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        rebindPresenters()
    }

    // onRestart and onResume rebind both presenters that onPause may have released, checking
    // first so a still-bound presenter is not bound twice.
    private fun rebindPresenters() {
        if (presenterView != null && !presenter.isViewBound) {
            presenter.bindView(presenterView)
            // Registers a WebViewRouter for this activity under RouterContract.Webview for as long
            // as the presenter is bound. onPause removes it.
            DIConfigManager.diConfig.single(RouterContract.Webview::class) { WebViewRouter(this) }
        }
        if (!marketPresenter.isViewBound) {
            marketPresenter.bindView(this)
        }
    }

    override fun onPause() {
        if (presenterView != null && presenter.isViewBound) {
            // The router is removed before the presenter is unbound, and super.onPause runs only
            // after both presenters are released.
            DIConfigManager.diConfig.unRegister(RouterContract.Webview::class)
            presenter.unbindView()
        }

        if (marketPresenter.isViewBound) {
            marketPresenter.unbindView()
        }
        super.onPause()
    }

    override fun getContainer(): Int? =
        null

    override fun initViews() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        appBarLayout.addOnOffsetChangedListener(appBarStateChangeListenerNew)
        appBarStateChangeListenerNew.setStickyHeader(stickyHeader, offset)

        val stickySeparator = findViewById<View>(R.id.sticky_separator)
        stickySeparator.visibility = View.VISIBLE

        // The lambda is run when the adapter calls it, so it uses the current layout. For example,
        // a bottom navigation top of 1800 and a list top of 300 give 1500.
        recyclerView.adapter = MarketAdapter(marketPresenter,{ bottomNavigationView.top-recyclerView.top })
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The 10f spacing is applied only to cells of the MARKET view type.
        recyclerView.addItemDecoration(
            SpacesItemDecoration(
                10f,
                resources = resources,
                viewType = MarketDetailContract.CellType.MARKET.ordinal
            )
        )
        val headerEventMarketFilterRecyclerview = findViewById<RecyclerView>(R.id.header_event_market_filter_recyclerview)
        // The injected market presenter must also implement FilterPresenter, or this cast throws.
        headerEventMarketFilterRecyclerview.adapter = MarketFilterAdapter(marketPresenter as MarketDetailContract.FilterPresenter)
        findViewById<RecyclerView>(R.id.header_event_market_filter_recyclerview).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.header_event_market_filter_recyclerview).addItemDecoration( SpacesItemDecoration(
            bottom = 5F,
            resources = resources)
        )

        // This is the first binding. The market presenter is bound here only inside the same
        // guard, while rebindPresenters binds it without that guard.
        if (presenterView != null) {
            presenter.bindView(presenterView)
            DIConfigManager.diConfig.single(RouterContract.Webview::class) { WebViewRouter(this) }
            marketPresenter.bindView(this)
        }

    }

    override fun isDisplayLogo(): Boolean =
        false

    //region MarketDetailContract.View
    override fun updateMarkets() {
        recyclerView.adapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.header_event_market_filter_recyclerview).adapter?.notifyDataSetChanged()
    }

    override fun updateMarkets(sectionPosition: Int, postion: Int, count: Int, isAdded: Boolean) {
        // Inserting count rows at postion: for postion 4 and count 3, row 4 is marked changed and
        // rows 4 to 6 are inserted.
        if (isAdded) {
            recyclerView.adapter?.notifyItemChanged(postion)
            recyclerView.adapter?.notifyItemRangeInserted(postion, count)
        } else { // removal
            // Removing count rows: for postion 4 and count 3, row 7 is marked changed and then
            // rows 4 to 6 are removed.
            recyclerView.adapter?.notifyItemChanged(postion + count)
            recyclerView.adapter?.notifyItemRangeRemoved(postion, count)
        }
        // The filter strip is always fully redrawn, whatever range changed in the list.
        findViewById<RecyclerView>(R.id.header_event_market_filter_recyclerview).adapter?.notifyDataSetChanged()
    }
    //endregion MarketDetailContract.View

    override fun getNavigationPosition(): Int =
        -1
}
