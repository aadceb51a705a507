/*
 * Hosts a live detail screen on top of AbstractLiveDetailActivity by supplying its layout, list,
 * refresh layout, sticky header and a presenter resolved from the DI container. setPresenter must
 * run before presenter is read, because the getter returns the lateinit field it fills. Each
 * header setter first calls its super version, then applies the same value to the views inside
 * header_live_generic_sticky.
 */
package fr.taltanix.enligne.new_struct.live.detail.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.atinternet.tracker.CustomVar
import com.google.android.material.appbar.CollapsingToolbarLayout
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.di.parametersOf
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailContract
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailGenericContract
import fr.taltanix.enligne.common.atinternet.XitiEnum
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.common.extentions.gone
import fr.taltanix.enligne.common.extentions.visible
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import kotlinx.android.synthetic.main.activity_live_generic.*

class LiveDetailGenericActivity : AbstractLiveDetailActivity<LiveDetailContract.View>() {

    // Only ever read, by the base activity; nothing in this class assigns it, so it stays 0.
    override var offset = 0

    // Set only by setPresenter; reading presenter before that throws
    // UninitializedPropertyAccessException.
    private lateinit var liveDetailGenericPresenter: LiveDetailGenericContract.Presenter

    override fun getLayoutId(): Int = R.layout.activity_live_generic

    override val presenter: LiveDetailContract.Presenter<LiveDetailContract.View> get() = liveDetailGenericPresenter

    override val recyclerView: RecyclerView get() = live_detail_recycler

    // The cast throws ClassCastException if the sticky header in the layout is not a ViewGroup.
    override val stickyHeader: ViewGroup get() = header_live_generic_sticky as ViewGroup

    override fun getRefreshLayout(): SwipeRefreshLayout = live_detail_refresh_layout

    override fun setPresenter(liveModel: LiveModel) {
        val diConfig = DIConfigManager.diConfig
        // The injection key is made of the last two segments of the presenter's qualified name
        val nameParts = LiveDetailGenericContract.Presenter::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class")
        // Example: a name ending in "detail.contracts.LiveDetailGenericContract.Presenter" gives
        // the key "LiveDetailGenericContractPresenter", with qualifier "default" and liveModel
        // passed as the parameter. The cast fails if the container returns another type.
        liveDetailGenericPresenter = diConfig.get(nameParts[nameParts.size - 2] + nameParts[nameParts.size - 1], "default") { parametersOf(liveModel) } as LiveDetailGenericContract.Presenter
    }

    // Returns the same view as getRefreshLayout, so both accessors always refer to one
    // SwipeRefreshLayout.
    override fun getSwipeRefreshLayout(): SwipeRefreshLayout = live_detail_refresh_layout

    override fun setLeague(string: String) {
        super.setLeague(string)
        header_live_generic_sticky.findViewById<TextView>(R.id.header_live_league).text = string
    }

    override fun hideFavoriteIcon() {
        super.hideFavoriteIcon()
        header_live_generic_sticky.findViewById<View>(R.id.header_live_favorite_star).gone()
    }

    override fun setFavoriteActivated(activated: Boolean) {
        super.setFavoriteActivated(activated)

        header_live_generic_sticky.findViewById<ImageView>(R.id.header_live_favorite_star).apply {
            // Shows the star again, since hideFavoriteIcon may have hidden it earlier.
            visible()
            setImageResource(if (activated) R.drawable.ic_favorite_detail_selected else R.drawable.ic_favorite_detail)
            // The listener replaces any earlier one, so only the state from the latest
            // setFavoriteActivated call applies.
            setOnClickListener {
                presenter.toggleFavorite()
                // Traces only when the star was off at binding time, meaning this tap adds a
                // favourite. The league name goes in custom variable 1 with Screen scope.
                if (!activated) XitiManager.trace(XitiEnum.ADD_FAVORITE.toXitiObject().withCustomVars(1, leagueName, CustomVar.CustomVarType.Screen))
            }
        }
    }

    override fun setLogo(string: String) {
        super.setLogo(string)

        // getIdentifier returns 0 when no drawable has that name; for example "ABC" is looked up
        // as "ic_abc". toLowerCase uses the default locale.
        val imageId = resources.getIdentifier("ic_${string.toLowerCase()}", "drawable", packageName)
        header_live_generic_sticky.findViewById<ImageView>(R.id.header_live_logo).apply {
            if (imageId != 0) {
                visibility = View.VISIBLE
                setImageDrawable(ContextCompat.getDrawable(baseContext, imageId))
            } else {
                // INVISIBLE rather than GONE, so the logo's space stays reserved and the header
                // layout does not shift.
                visibility = View.INVISIBLE
            }
        }
    }

    override fun setTvChannels(string: String) {
        super.setTvChannels(string)

        val tvChannelTextView = header_live_generic_sticky.findViewById<TextView>(R.id.header_live_channel)
        val tvDivider1 = header_live_generic_sticky.findViewById<View>(R.id.header_live_channel_start)
        val tvDivider2 = header_live_generic_sticky.findViewById<View>(R.id.header_live_channel_end)
        // isBlank is also true for whitespace-only text. The channel text and both dividers are
        // shown or hidden together, so a divider never appears on its own.
        if (string.isBlank()) {
            tvChannelTextView.visibility = View.GONE
            tvDivider1.visibility = View.GONE
            tvDivider2.visibility = View.GONE
        } else {
            tvChannelTextView.text = string
            tvChannelTextView.visibility = View.VISIBLE
            tvDivider1.visibility = View.VISIBLE
            tvDivider2.visibility = View.VISIBLE
        }
    }

    override fun showCombiBoosted(show: Boolean) {
        super.showCombiBoosted(show)

        val boostedTextView = header_live_generic_sticky.findViewById<View>(R.id.header_live_combiboost_icon)
        // GONE frees the icon's space when the boost is not shown.
        boostedTextView.visibility = if (show) View.VISIBLE else View.GONE
    }

    // Looks the toolbar up by id on every call instead of keeping it in a field.
    override fun getCollapsingToolbarLayout() = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
}
