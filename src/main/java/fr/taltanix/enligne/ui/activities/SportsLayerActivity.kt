/*
 * Bottom-navigation tab at position 2 that lists sports in a grid. Every onStart requests the
 * entry list without forcing a refresh. The first successful result creates the adapter and the
 * span lookup, and later results only pass new data to that adapter. Errors show the activity
 * error view, retry reloads with a forced refresh, and reselecting the tab scrolls back to the
 * top.
 */
package fr.taltanix.enligne.ui.activities

import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager

import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.AppConfiguration
import fr.taltanix.enligne.common.Utils
import fr.taltanix.enligne.datas.EptProvider
import fr.taltanix.enligne.datas.models.EptModel
import fr.taltanix.enligne.listeners.DataProviderListener
import fr.taltanix.enligne.ui.adapters.SportsRecyclerViewAdapter

import kotlinx.android.synthetic.main.activity_sports.*

class SportsLayerActivity : AbstractBottomNavigationActivity(), DataProviderListener<List<EptModel>?> {

    // This stays null until the first onSuccess, and that null check decides between creating the
    // adapter and updating it.
    private var sportsRecyclerViewAdapter: SportsRecyclerViewAdapter? = null
    // The column count is shared by the layout manager, the adapter and the span lookup. It is 3
    // by default and also 3 on tablets.
    private var nbColumn: Int = 3

    override fun onStart() {
        super.onStart()
        EptProvider().getAsync(this, false)
    }

    override fun initViews() {

        ViewCompat.setElevation(findViewById<FrameLayout>(R.id.toolbar_container), 10F)

        // isTablet() returns a nullable value, and !! throws if it is null.
        if (AppConfiguration(baseContext).isTablet()!!) {
            nbColumn = 3
        }

        // onSuccess casts this layout manager to GridLayoutManager, so it must already be set when
        // data arrives.
        val mLayoutManager = GridLayoutManager(this, nbColumn)
        activity_sports_recyclerView.layoutManager = mLayoutManager
        activity_sports_recyclerView.setHasFixedSize(true)

    }

    override fun getLayoutId() = R.layout.activity_sports

    override fun getContainer(): Int? = null

    override fun getNavigationPosition() = 2

    override fun onSuccess(values: List<EptModel>?) {
        values?.let {
            if (sportsRecyclerViewAdapter == null) {
                sportsRecyclerViewAdapter = SportsRecyclerViewAdapter(this, it, nbColumn)
                (activity_sports_recyclerView.layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Header items take the full row, content items one column
                    override fun getSpanSize(position: Int): Int =
                            when (sportsRecyclerViewAdapter!!.getItemViewType(position)) {
                                // A type-0 item spans all nbColumn cells. With 3 columns, a header
                                // fills a row on its own while three type-1 items share a row.
                                0 -> nbColumn
                                1 -> 1
                                else -> -1
                            }
                }
                activity_sports_recyclerView.adapter = sportsRecyclerViewAdapter
            } else {
                // Later loads keep the same adapter and span lookup and only swap the data.
                sportsRecyclerViewAdapter!!.setData(it)
            }
        }
    }

    // false is passed as isNetwork.
    override fun onError(message: String) = showSnackBarError(false)

    override fun showSnackBarError(isNetwork: Boolean) {
        showActivityError(isNetwork)
    }

    override fun onRetry() {
        // Retry forces the provider to refresh, unlike the load in onStart.
        EptProvider().getAsync(dataProviderListener = this, forceToRefresh = true)
    }

    override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
        return if (wasSelected) {
            // Reselecting the current tab scrolls to the top and returns false instead of
            // delegating to the base class.
            moveUp()
            false
        } else {
            super.onTabSelected(position, wasSelected)
        }
    }

    override fun moveUp() {
        super.moveUp()
        activity_sports_recyclerView.scrollToPosition(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, returnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, returnedIntent)

        // If the screen started with request code Utils.REQUEST_EXIT returns RESULT_OK, this screen closes as
        // well.
        if (requestCode == Utils.REQUEST_EXIT) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }
}
