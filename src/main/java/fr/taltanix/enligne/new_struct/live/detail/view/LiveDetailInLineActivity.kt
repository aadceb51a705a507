/*
 * Supplies the in-line variant of the live detail screen to its abstract base: the layout, the
 * recycler and refresh views, a sticky header view and a presenter fetched from the DI container
 * for the given LiveModel. Score, team, sub-score and time text are each written twice, once to
 * the header in the layout and once to the same-id view inside the sticky header, so both copies
 * show the same values. setPresenter must run before the presenter property is read, since that
 * getter reads a lateinit field.
 */
package fr.taltanix.enligne.new_struct.live.detail.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.CollapsingToolbarLayout

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.di.parametersOf
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailContract
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailInLineContract
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import kotlinx.android.synthetic.main.activity_live_inline.*

class LiveDetailInLineActivity : AbstractLiveDetailActivity<LiveDetailInLineContract.View>(),
        LiveDetailInLineContract.View {

    // Set only by setPresenter; reading presenter before that throws
    // UninitializedPropertyAccessException.
    private lateinit var liveDetailInLinePresenter: LiveDetailInLineContract.Presenter

    override fun getLayoutId() = R.layout.activity_live_inline

    override val presenter: LiveDetailContract.Presenter<LiveDetailInLineContract.View> get() = liveDetailInLinePresenter

    override val recyclerView: RecyclerView get() =
            live_detail_recycler

    // The cast throws ClassCastException if the sticky header view is not a ViewGroup; the setters
    // below find their TextViews inside it by id.
    override val stickyHeader get() = header_live_inline_sticky as ViewGroup
    override fun getRefreshLayout(): SwipeRefreshLayout = live_detail_refresh_layout

    override val offset = 54

    override fun setPresenter(liveModel: LiveModel) {
        liveDetailInLinePresenter = try {
            // DI key is built from the last two segments of the presenter's qualified name
            val classPName = LiveDetailInLineContract.Presenter::class.qualifiedName?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")
            // With a qualified name ending in LiveDetailInLineContract.Presenter, the key is
            // LiveDetailInLineContractPresenter, looked up under the qualifier default with
            // liveModel as its parameter; the result is cast, so a registration of another type
            // throws ClassCastException.
            DIConfigManager.diConfig.get(classPName[classPName.size - 2] + classPName[classPName.size - 1], "default") { parametersOf(liveModel) } as LiveDetailInLineContract.Presenter
        } catch (e: Exception) {
            throw e
        }
    }

    override fun setScore(string: String) {
        header_live_inline_score.text = string
        header_live_inline_sticky.findViewById<TextView>(R.id.header_live_inline_score).text = string
    }

    override fun setSubScore(string: String) {
        // Shown in both headers, undoing any earlier removeSubScore.
        header_live_inline_sub_score.visibility = View.VISIBLE
        header_live_inline_sub_score.text = string

        header_live_inline_sticky.findViewById<TextView>(R.id.header_live_inline_sub_score).visibility = View.VISIBLE
        header_live_inline_sticky.findViewById<TextView>(R.id.header_live_inline_sub_score).text = string
    }

    override fun removeSubScore() {
        // GONE rather than INVISIBLE, so the hidden sub-score takes no space in either header.
        header_live_inline_sub_score.visibility = View.GONE

        header_live_inline_sticky.findViewById<TextView>(R.id.header_live_inline_sub_score).visibility = View.GONE
    }

    override fun setTeamA(string: String) {
        header_live_inline_teamA.text = string
        header_live_inline_sticky.findViewById<TextView>(R.id.header_live_inline_teamA).text = string
    }

    override fun setTeamB(string: String) {
        header_live_inline_teamB.text = string
        header_live_inline_sticky.findViewById<TextView>(R.id.header_live_inline_teamB).text = string
    }

    override fun setTime(string: String, highlight: Boolean) {
        setText(header_live_inline_time, string, highlight, R.color.typo_dark_gray, R.color.corpo_red)
        // Same text, highlight flag and colour pair as the main header, so the sticky copy matches
        // it.
        setText(header_live_inline_sticky.findViewById<TextView>(R.id.header_live_inline_time), string, highlight, R.color.typo_dark_gray, R.color.corpo_red)
    }

    // Returns the same view as getRefreshLayout.
    override fun getSwipeRefreshLayout(): SwipeRefreshLayout = live_detail_refresh_layout
    override fun getCollapsingToolbarLayout(): CollapsingToolbarLayout? = collapsingToolbarLayout
}
