/*
 * Shows the detail screen of one event. The event arrives as a JSON string in the intent extra
 * "data". It is parsed and handed to a presenter taken from the DI container, and that presenter
 * then drives the header through the View callbacks below. Most header values are written to both
 * the scrolling header and the sticky header. eventPresenter is lateinit and is only assigned in
 * initViews, so initViews must run before any callback; if the extra is missing, the activity
 * finishes instead.
 */
package fr.taltanix.enligne.new_struct.event.detail.view

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.atinternet.tracker.CustomVar
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.di.parametersOf
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.detail.contracts.EventDetailContract
import fr.taltanix.enligne.common.atinternet.XitiEnum
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.new_struct.market.view.MarketAdapter
import fr.taltanix.enligne.new_struct.tool.DrawableTools
import kotlinx.android.synthetic.main.activity_event.*
import kotlinx.serialization.json.Json
import timber.log.Timber
import android.view.View
import android.view.ViewGroup

class EventDetailActivity : AbstractEventDetailActivity<EventDetailContract.View>(), EventDetailContract.View {

    override fun getLayoutId() = R.layout.activity_event

    /**
     * Exposes the same event presenter to the base class, typed only as the generic base contract.
     */
    override val presenter : BaseContract.Presenter<EventDetailContract.View>
        get() = eventPresenter

    private lateinit var eventPresenter: EventDetailContract.Presenter

    override val recyclerView: RecyclerView get() = event_detail_recyclerView


    override val stickyHeader: ViewGroup get() = event_header_sticky as ViewGroup
    override val offset: Int = 118

    override fun initViews() {
        //this should not be null but this prevents possible crashes
        intent?.extras?.getString("data")?.let { serializedEventModel ->
            val event = Json.plain.parse(EventModel.serializer(), serializedEventModel)
            // The parsed event is passed as a DI parameter, so the presenter is bound to this one
            // event, and it is assigned before super.initViews() runs.
            eventPresenter = DIConfigManager.diConfig.get<EventDetailContract.Presenter> { parametersOf(event)}

            super.initViews()

            // Pull-to-refresh requests the event data again; updateEventData stops the spinner
            // once the data arrives.
            activity_event_refresh_layout.setOnRefreshListener {
                eventPresenter.getEventData()
            }

            eventPresenter.getEventData()

            event_header_stat.setOnClickListener { clickOnStats() }
            event_header_sticky_stat.setOnClickListener { clickOnStats() }
        } ?: finish()

    }

    /**
     * Shared by the normal and sticky stat buttons: it traces the stats tap, then lets the
     * presenter react.
     */
    private fun clickOnStats() {
        XitiManager.trace(XitiEnum.STATS.toXitiObject())
        eventPresenter.statButtonTapped()
    }

    /**
     * Assumes the adapter on recyclerView is a MarketAdapter; any other adapter type would throw a
     * ClassCastException here.
     */
    override fun showUnavailableEventError() {
        (recyclerView.adapter as MarketAdapter).showUnavailableEventError()
    }

    /**
     * The message text is ignored; only the generic snackbar error is shown.
     */
    override fun showErrorMessage(message: String) = showSnackBarError(false)

    /**
     * Once a background has been decoded, later setBackgroundImage calls return early, so a
     * refresh does not decode the bitmap again.
     */
    private var isBackgroundSet = false

    override fun setBackgroundImage(string: String) {
        if (isBackgroundSet) { return }
        // The drawable name is built from the lowercased argument, e.g. "FOOT" looks up bg_foot.
        // getIdentifier returns 0 when no such drawable exists, which leaves the header unchanged.
        val imageResource = resources.getIdentifier("bg_${string.toLowerCase()}", "drawable", packageName)
        if (imageResource > 0) {
            try {
                // Decoded with a 100 by 100 target size. An OutOfMemoryError is only logged, and
                // the flag stays false, so a later call can try again.
                event_header_background.setImageBitmap(DrawableTools.decodeSampledBitmapFromResource(resources,
                        imageResource, 100, 100))
                isBackgroundSet = true
            } catch (e: OutOfMemoryError) {
                Timber.e(e, e.message)
            }

        }
    }

    override fun setDate(string: String) {
        event_header_match_date.text = string
        event_header_sticky_date.text = string
    }

    override fun hideFavoriteIcon() {
        event_header_favorite_star.visibility = View.GONE
    }

    override fun setFavoriteActivated(isFavorite: Boolean) {
        event_header_favorite_star.visibility = View.VISIBLE
        event_header_favorite_star.setImageResource(if (isFavorite) R.drawable.ic_favorite_star_selected else R.drawable.ic_favorite_star)
        // The listener is replaced on each call, so the captured isFavorite is the state from the
        // last update. The add-favorite event is traced only when the tap adds a favorite, and it
        // is tagged with the league name last passed to setLeague.
        event_header_favorite_star.setOnClickListener {
            eventPresenter.toggleFavorite()
            if(!isFavorite) {
                XitiManager.trace(XitiEnum.ADD_FAVORITE.toXitiObject().withCustomVars(1, leagueName, CustomVar.CustomVarType.Screen))
            }
        }

    }

    override fun showStatButton(show: Boolean) {
        event_header_stat.visibility = if (show) View.VISIBLE else View.GONE
        event_header_sticky_stat.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Empty until setLeague fills it, so a favorite trace sent before that carries an empty league
     * name.
     */
    private var leagueName = ""

    override fun setLeague(string: String) {
        this.leagueName = string
        event_header_league.text = string
    }

    override fun setLogo(image: String) {
        // Uses the same lookup scheme as the background, but with the ic_ prefix. INVISIBLE rather
        // than GONE keeps the icon's space in the layout when no drawable matches.
        val imageResource = resources.getIdentifier("ic_${image.toLowerCase()}", "drawable", packageName)
        if (imageResource > 0) {
            event_header_sport_icon.visibility = View.VISIBLE
            event_header_sport_icon.setImageDrawable(ContextCompat.getDrawable(baseContext, imageResource))
        } else {
            event_header_sport_icon.visibility = View.INVISIBLE
        }
    }

    override fun setMatchLabel(string: String) {
        event_header_match_label.text = string
        event_header_sticky_text.text = string
    }

    override fun setTVChannels(string: String) {
        if (string.isBlank()) {
            event_header_channel.visibility = View.GONE
            event_header_channel_start_extension_shape.visibility = View.GONE
            event_header_channel_end_extension_shape.visibility = View.GONE
        } else {
            event_header_channel.text = string
            event_header_channel.visibility = View.VISIBLE

            // The start shape appears only if the streaming badge is already visible, so
            // showStreamingBadge must run first for the shapes to match. For example, with
            // streaming hidden, only the end shape shows.
            event_header_channel_start_extension_shape.visibility = if (event_header_streaming.visibility == View.VISIBLE) { View.VISIBLE } else { View.GONE }
            event_header_channel_end_extension_shape.visibility = View.VISIBLE
        }
    }

    override fun showCombiBoost(show: Boolean) {
        event_header_combiboost_icon.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showDirectBadge(show: Boolean) {
        if (show) {
            event_header_live.visibility = View.VISIBLE
            // The live badge's start shape depends on both the streaming and channel visibility,
            // so the order of showStreamingBadge, setTVChannels and showDirectBadge decides which
            // shapes appear.
            event_header_live_start_extension_shape.visibility = if (event_header_streaming.visibility == View.VISIBLE || event_header_channel.visibility == View.VISIBLE) { View.VISIBLE } else { View.GONE }
            event_header_live_end_extension_shape.visibility = View.VISIBLE
        } else {
            event_header_live.visibility = View.GONE
            event_header_live_start_extension_shape.visibility = View.GONE
            event_header_live_end_extension_shape.visibility = View.GONE

        }
    }

    override fun showStreamingBadge(show: Boolean) {
        if (show) {
            event_header_streaming.visibility = View.VISIBLE
        } else {
            event_header_streaming.visibility = View.GONE
        }
    }

    /**
     * Ends a load: refreshes the market list through marketPresenter and hides both the initial
     * loader and the pull-to-refresh spinner.
     */
    override fun updateEventData() {
        marketPresenter.refreshData()
        loader_image.visibility = View.GONE
        activity_event_refresh_layout.isRefreshing = false
    }

    /**
     * After the base class has handled the retry, reloads the event data.
     */
    override fun onClickRetrySnackbar() {
        super.onClickRetrySnackbar()
        eventPresenter.getEventData()
    }

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout = activity_event_refresh_layout
}
