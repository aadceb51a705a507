/*
 * This activity shows a live match's score grid header and writes every value twice: once into the
 * header found at activity level and once into the copy under header_live_grid_sticky, so both
 * copies show the same state. setPresenter must run first, because it resolves the grid presenter
 * from DI with the LiveModel. After that the presenter drives the view through the contract
 * setters. Cells in the left columns are found by building resource id names from a zero-based
 * position, while the score and tab cells use fixed ids.
 */
package fr.taltanix.enligne.new_struct.live.detail.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.CollapsingToolbarLayout

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.di.DIParameters
import fr.taltanix.enligne.appcommon.di.parametersOf
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailContract
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailGridContract
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.ui.views.BaseTextView
import fr.taltanix.enligne.ui.views.CustomSwipeRefreshLayout

/**
 * Only the grid-specific view parts are supplied here: the layout id, view lookups, presenter
 * resolution and the header setters.
 */
class LiveDetailGridActivity : AbstractLiveDetailActivity<LiveDetailGridContract.View>(),
    LiveDetailGridContract.View {

    /**
     * This is set only by setPresenter. Reading presenter before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var liveDetailGridPresenter: LiveDetailGridContract.Presenter

    override val offset = 60

    override fun getLayoutId(): Int = R.layout.activity_live_grid

    /**
     * The getter returns the lateinit field, so it has the same rule: setPresenter must have run.
     */
    override val presenter: LiveDetailContract.Presenter<LiveDetailGridContract.View> get() =
        liveDetailGridPresenter

    /**
     * This getter runs findViewById on every access, so the result is not cached.
     */
    override val recyclerView: RecyclerView get() = findViewById(R.id.live_detail_recycler)

    override val stickyHeader: ViewGroup get() = findViewById(R.id.header_live_grid_sticky)

    /**
     * Both refresh-layout getters return the same CustomSwipeRefreshLayout.
     */
    override fun getRefreshLayout(): SwipeRefreshLayout =
        findViewById<CustomSwipeRefreshLayout>(R.id.live_detail_refresh_layout)

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout =
        findViewById<CustomSwipeRefreshLayout>(R.id.live_detail_refresh_layout)

    /**
     * This is nullable, so callers must handle a layout that has no collapsing toolbar.
     */
    override fun getCollapsingToolbarLayout(): CollapsingToolbarLayout? =
        findViewById(R.id.collapsingToolbarLayout)

    override fun setPresenter(liveModel: LiveModel) {
        // The lambda delays building the DI parameters until the container asks for them.
        val parameters: () -> DIParameters = { parametersOf(liveModel) }
        // The DI key is made of the last two segments of the presenter's qualified name.
        val names = LiveDetailGridContract.Presenter::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class")
        // Example: the qualified name ends in "LiveDetailGridContract.Presenter", which gives the
        // key "LiveDetailGridContractPresenter" with the qualifier "default". The cast throws
        // ClassCastException if something of another type is registered under that key.
        liveDetailGridPresenter = DIConfigManager.diConfig.get(
            names[names.size - 2] + names[names.size - 1],
            "default",
            parameters
        ) as LiveDetailGridContract.Presenter
    }

    // region MAP TABLE FILLING

    override fun setLeftA(position: Int, string: String, winner: Boolean, current: Boolean) {
        // The position is zero-based and the id names are one-based: position 0 gives
        // "header_live_grid_teamA_column1". getIdentifier returns 0 when no id has that name.
        val column =
            resources.getIdentifier(
                "header_live_grid_teamA_column${position + 1}",
                "id",
                packageName
            )

        // The activity-level findViewById returns the first view with this id in the hierarchy.
        // The text colour is dark gray for the winner and disabled gray otherwise, and it is
        // passed along with the current flag and corpo_red.
        setText(
            // Header layout.
            findViewById(column),
            string,
            current,
            if (winner) R.color.typo_dark_gray else R.color.disabled_gray,
            R.color.corpo_red
        )

        // This lookup is limited to the sticky header, so it reaches the sticky copy of the same
        // cell id.
        setText(
            // Header sticky.
            findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById(column),
            string,
            current,
            if (winner) R.color.typo_dark_gray else R.color.disabled_gray,
            R.color.corpo_red
        )
    }

    /**
     * This does the same as setLeftA, but for the team B row ("teamB_column" ids).
     */
    override fun setLeftB(position: Int, string: String, winner: Boolean, current: Boolean) {
        val column =
            resources.getIdentifier(
                "header_live_grid_teamB_column${position + 1}",
                "id",
                packageName
            )

        setText(
            // Header layout.
            findViewById(column),
            string,
            current,
            if (winner) R.color.typo_dark_gray else R.color.disabled_gray,
            R.color.corpo_red
        )

        setText(
            // Header sticky.
            findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById(column),
            string,
            current,
            if (winner) R.color.typo_dark_gray else R.color.disabled_gray,
            R.color.corpo_red
        )
    }

    /**
     * The title is written into both headers, and then the sticky title's height is set to 1 pixel
     * with TextView.setHeight. The sticky copy keeps the text but takes up almost no height.
     */
    override fun setLeftTitle(position: Int, string: String) {
        val column =
            resources.getIdentifier(
                "header_live_grid_title_column${position + 1}",
                "id",
                packageName
            )

        (findViewById<View>(column) as TextView).text = string

        (findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<View>(column) as TextView).text =
            string

        (findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<View>(column) as TextView)
            .height = 1
    }

    /**
     * The id name has no team part ("header_live_grid_column"), so it points at the whole column
     * rather than one team's cell. GONE also takes away the column's layout space.
     */
    override fun hideLeft(position: Int) {
        val column =
            resources.getIdentifier("header_live_grid_column${position + 1}", "id", packageName)

        // Hide in live header.
        findViewById<View>(column).visibility = View.GONE

        // Hide in sticky header.
        findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<View>(column).visibility =
            View.GONE
    }

    /**
     * This is the reverse of hideLeft, and showGroupLeft is its only caller.
     */
    private fun showLeft(position: Int) {
        val column =
            resources.getIdentifier("header_live_grid_column${position + 1}", "id", packageName)

        // Show in live header.
        findViewById<View>(column).visibility = View.VISIBLE

        // show in sticky header.
        findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<View>(column).visibility =
            View.VISIBLE
    }

    /**
     * This writes the team A score into both headers. Unlike the left cells, the base colour is
     * always dark gray, and highlight is the only flag passed on.
     */
    override fun setMiddleA(string: String, highlight: Boolean) {
        setText(
            // Header in live layout.
            findViewById<BaseTextView>(R.id.header_live_grid_teamA_score),
            string,
            highlight,
            R.color.typo_dark_gray,
            R.color.corpo_red
        )

        setText(
            // Header in live sticky.
            findViewById<ViewGroup>(R.id.header_live_grid_sticky)
                .findViewById(R.id.header_live_grid_teamA_score),
            string,
            highlight,
            R.color.typo_dark_gray,
            R.color.corpo_red
        )
    }

    /**
     * This does the same as setMiddleA for the team B score.
     */
    override fun setMiddleB(string: String, highlight: Boolean) {
        setText(
            // Header in live layout.
            findViewById<BaseTextView>(R.id.header_live_grid_teamB_score),
            string,
            highlight,
            R.color.typo_dark_gray,
            R.color.corpo_red
        )

        setText(
            // Header in live sticky.
            findViewById<ViewGroup>(R.id.header_live_grid_sticky)
                .findViewById(R.id.header_live_grid_teamB_score),
            string,
            highlight,
            R.color.typo_dark_gray,
            R.color.corpo_red
        )
    }

    /**
     * As in setLeftTitle, the sticky copy of the score title gets the text and is then shrunk to a
     * height of 1 pixel.
     */
    override fun setMiddleTitle(string: String) {
        // Header in live layout.
        findViewById<BaseTextView>(R.id.header_live_grid_score).text = string

        // Header in live sticky.
        findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<TextView>(R.id.header_live_grid_score).text =
            string

        // Header in live sticky.
        findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<TextView>(R.id.header_live_grid_score)
            .height = 1
    }

    /**
     * The tab cells only take text here; no colour or highlight is applied.
     */
    override fun setRightA(string: String) {
        // Header in live layout.
        findViewById<BaseTextView>(R.id.header_live_grid_teamA_tab).text = string

        // Header in live sticky.
        findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<TextView>(R.id.header_live_grid_teamA_tab).text =
            string
    }

    /**
     * This does the same as setRightA for the team B tab cell.
     */
    override fun setRightB(string: String) {
        // Header in live layout.
        findViewById<BaseTextView>(R.id.header_live_grid_teamB_tab).text = string

        // Header in live sticky.
        findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<TextView>(R.id.header_live_grid_teamB_tab).text =
            string
    }

    /**
     * As with the other titles, the sticky tab title is set and then shrunk to a height of 1
     * pixel.
     */
    override fun setRightTitle(string: String) {
        // Header in live layout.
        findViewById<BaseTextView>(R.id.header_live_grid_tab).text = string

        // Header in live sticky.
        findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<TextView>(R.id.header_live_grid_tab).text =
            string

        // Header in live sticky.
        findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<TextView>(R.id.header_live_grid_tab).height =
            1
    }

    /**
     * The name is written into both headers, and the red_dot drawable is shown at the end position
     * only when service is true. Zero ids clear the start, top and bottom drawables. The two
     * conditions below are written in opposite order but give the same result.
     */
    override fun setTeamA(string: String, service: Boolean) {
        // Header in live layout.
        findViewById<BaseTextView>(R.id.header_live_grid_teamA).text = string

        // Header in live sticky.
        findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<TextView>(R.id.header_live_grid_teamA).text =
            string
        //service
        findViewById<BaseTextView>(R.id.header_live_grid_teamA)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                if (service) R.drawable.red_dot else 0,
                0
            )

        // This is the sticky copy of the team A name, with the same dot rule.
        findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<TextView>(R.id.header_live_grid_teamA)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                if (!service) 0 else R.drawable.red_dot,
                0
            )
    }

    /**
     * This does the same as setTeamA for team B.
     */
    override fun setTeamB(string: String, service: Boolean) {
        // Header in live layout.
        findViewById<BaseTextView>(R.id.header_live_grid_teamB).text = string

        // Header in live sticky.
        findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<TextView>(R.id.header_live_grid_teamB).text =
            string
        //service
        findViewById<BaseTextView>(R.id.header_live_grid_teamB)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                if (service) R.drawable.red_dot else 0,
                0
            )

        // This is the sticky copy of the team B name, with the same dot rule.
        findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<TextView>(R.id.header_live_grid_teamB)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                if (!service) 0 else R.drawable.red_dot,
                0
            )
    }

    /**
     * 0..6 is inclusive, so seven columns are toggled, with ids "header_live_grid_column1" to
     * "header_live_grid_column7".
     */
    override fun showGroupLeft(show: Boolean) {
        for (i in 0..6) {
            if (show)
                showLeft(i)
            else
                hideLeft(i)
        }
    }

    /**
     * Setting visibility on a ConstraintLayout Group applies it to every view the group refers to,
     * so the whole score column is shown or hidden at once in each header.
     */
    override fun showGroupMiddle(show: Boolean) {
        if (show) {
            // Header in live layout.
            findViewById<Group>(R.id.header_live_grid_score_column).visibility = View.VISIBLE
            // Header in live sticky.
            findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<View>(R.id.header_live_grid_score_column).visibility =
                View.VISIBLE
        } else {
            // Header in live layout.
            findViewById<Group>(R.id.header_live_grid_score_column).visibility = View.GONE
            // This hides the sticky copy of the score column. The sticky lookup is typed as View,
            // but the visibility change acts the same way.
            findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<View>(R.id.header_live_grid_score_column).visibility =
                View.GONE
        }
    }

    /**
     * This works the same way as showGroupMiddle, but for the tab column group.
     */
    override fun showGroupRight(show: Boolean) {
        if (show) {
            // Header in live layout.
            findViewById<Group>(R.id.header_live_grid_tab_column).visibility = View.VISIBLE

            // Header in live sticky.
            findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<View>(R.id.header_live_grid_tab_column).visibility =
                View.VISIBLE
        } else {
            // Header in live layout.
            findViewById<Group>(R.id.header_live_grid_tab_column).visibility = View.GONE

            // Header in live sticky.
            findViewById<ViewGroup>(R.id.header_live_grid_sticky).findViewById<View>(R.id.header_live_grid_tab_column).visibility =
                View.GONE
        }
    }

    // endregion
}
