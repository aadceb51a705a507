/*
 * Drives a live event detail screen: its header, its market list and a panel that shows either a
 * tracker or a video stream. User taps are forwarded to a presenter, and the presenter's results
 * come back through the LiveDetailContract.View methods. initViews parses the "data" extra into a
 * LiveModel and passes it to setPresenter before super.initViews runs; without that extra the
 * activity finishes. onPause closes whichever panel is open and records it, and onResume refreshes
 * live data and asks the presenter to reopen that panel. The video view reports rotation to
 * onLandscape and onPortrait, which hide or restore the surrounding screen.
 */
package fr.taltanix.enligne.new_struct.live.detail.view

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.atinternet.tracker.CustomVar
import com.google.android.material.appbar.CollapsingToolbarLayout
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.helpers.ErrorPselCommon
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailContract
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailContract.TrackerStreamingAvailability
import fr.taltanix.enligne.common.atinternet.XitiEnum
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.common.extentions.addOnClickListener
import fr.taltanix.enligne.common.extentions.gone
import fr.taltanix.enligne.common.extentions.invisible
import fr.taltanix.enligne.common.extentions.isGone
import fr.taltanix.enligne.common.extentions.isVisible
import fr.taltanix.enligne.common.extentions.visible
import fr.taltanix.enligne.new_struct.event.detail.view.AbstractEventDetailActivity
import fr.taltanix.enligne.new_struct.live.detail.view.streaming.FullscreenVideoView
import fr.taltanix.enligne.new_struct.live.detail.view.streaming.VideoOnrientationChanged
import fr.taltanix.enligne.new_struct.live.detail.view.tracker.TrackerView
import fr.taltanix.enligne.new_struct.live.detail.view.tracker.TrackerWebView
import fr.taltanix.enligne.new_struct.market.view.MarketAdapter
import fr.taltanix.enligne.ui.dialogfragments.QuickBetDialogFragment
import fr.taltanix.enligne.ui.views.BaseTextView
import fr.taltanix.enligne.ui.views.LoaderView
import fr.taltanix.modules.core.enums.WebviewUrlLoadingState
import kotlinx.serialization.json.Json

/**
 * Subclasses supply the presenter, the collapsing toolbar, the refresh layout and the way a
 * presenter is built from the parsed LiveModel.
 */
abstract class AbstractLiveDetailActivity<T : LiveDetailContract.View> : AbstractEventDetailActivity<T>(), LiveDetailContract.View, VideoOnrientationChanged {

    /**
     * Stays empty until setLeague runs; it is sent as custom variable 1 when a favorite is added.
     */
    protected var leagueName = ""
    /**
     * True only between onResume and onPause; startStreaming's failure callback reads it to choose
     * between a retry popup and a silent stop.
     */
    private var resumed = false
    /**
     * Written in onPause and read in onResume; it starts as NONE, so the first resume reopens
     * nothing.
     */
    private var trackerStreamingStarted = TrackerStreamingAvailability.NONE

    override fun onResume() {
        super.onResume()
        this.resumed = true
        // Live data is reloaded on every resume, and a remembered panel is reopened through the
        // same presenter calls that a button tap uses.
        presenter.getLiveData()
        when(trackerStreamingStarted){
            TrackerStreamingAvailability.STREAMING -> {
                presenter.streamingButtonTapped()
            }
            TrackerStreamingAvailability.TRACKER -> {
                presenter.trackerButtonTapped()
            }
            else -> {
                //do nothing
            }
        }
    }


    override fun onPause() {
        super.onPause()
        this.resumed = false
        // Remembers which panel was open so that onResume can reopen it. When neither panel is
        // visible, NONE is stored, so nothing is reopened on the next resume.
        this.trackerStreamingStarted = when {
            // The fullscreen video view is checked first, so if both panels are visible only the
            // streaming is stopped and remembered. A view that is not found compares as not
            // visible.
            findViewById<FullscreenVideoView>(R.id.fullScreenVideoView)?.isVisible() == true -> {
                stopStreaming()
                TrackerStreamingAvailability.STREAMING
            }
            findViewById<TrackerView>(R.id.trackerView)?.isVisible() == true -> {
                stopTracker()
                TrackerStreamingAvailability.TRACKER
            }
            else -> {
                TrackerStreamingAvailability.NONE
            }
        }
    }


    override fun onDestroy() {
        // The tracker web view is destroyed before super.onDestroy tears down the activity.
        findViewById<TrackerWebView>(R.id.trackerWebView)?.destroy()
        super.onDestroy()
    }

    override fun initViews() {
        intent?.extras?.apply {
            // If there are no extras or no "data" string, the block is skipped and the activity
            // finishes below. A malformed string makes parse throw, and nothing here catches it.
            getString("data")?.let {
                setPresenter(Json.plain.parse(LiveModel.serializer(), it))
                // Runs only after setPresenter, so the base setup already has a presenter to work
                // with.
                super.initViews()

                getRefreshLayout().setOnRefreshListener {
                    presenter.getLiveData()
                }

                findViewById<BaseTextView>(R.id.trackerButton)?.setOnClickListener {
                    presenter.trackerButtonTapped()
                }
                findViewById<Group>(R.id.streamingButton)?.addOnClickListener {
                    presenter.streamingButtonTapped()
                }
                findViewById<TrackerView>(R.id.trackerView)?.setOnClickCloseListener {
                    presenter.closeTrackingButtonTapped()
                }
                findViewById<FullscreenVideoView>(R.id.fullScreenVideoView)?.setOnClickCloseListener {
                    presenter.closeStreamingButtonTapped()
                }
                // Registers this activity to receive onLandscape and onPortrait from the video
                // view.
                findViewById<FullscreenVideoView>(R.id.fullScreenVideoView)?.setOrientationChangedListener(this@AbstractLiveDetailActivity)
                // Returning here is what skips the finish() call below on the success path.
                return
            }
        }
        finish()
    }

    /**
     * The list adapter must be a MarketAdapter, otherwise the cast throws.
     */
    override fun showError() {
        (recyclerView.adapter as MarketAdapter).showUnavailableEventError()
    }

    /**
     * Goes through showSnackBarError(false), so the error is a generic, non-network snackbar and
     * is suppressed while the video is fullscreen; the message text is not shown.
     */
    override fun showErrorMessage(message: String) {
        showSnackBarError(false)
    }

    override fun hideFavoriteIcon() {
        findViewById<ImageView>(R.id.header_live_favorite_star).gone()
    }

    override fun setFavoriteActivated(activated: Boolean) {
        findViewById<ImageView>(R.id.header_live_favorite_star).visible()
        findViewById<ImageView>(R.id.header_live_favorite_star).setImageResource(
            if (activated) {
                R.drawable.ic_favorite_detail_selected
            } else {
                R.drawable.ic_favorite_detail
            }
        )
        // The listener is replaced on every call, so `activated` is the state passed most
        // recently. Tracking fires only when the tap adds a favorite, meaning `activated` was
        // false.
        findViewById<ImageView>(R.id.header_live_favorite_star).setOnClickListener {
            presenter.toggleFavorite()
            if (!activated)
                XitiManager.trace(XitiEnum.ADD_FAVORITE.toXitiObject()
                    .withCustomVars(1, leagueName, CustomVar.CustomVarType.Screen))
        }
    }

    override fun setLeague(league: String) {
        findViewById<BaseTextView>(R.id.header_live_league).text = league
        leagueName = league
    }

    override fun setLogo(logo: String) {
        // Builds a drawable name from the logo; for example "Football" becomes "ic_football".
        // getIdentifier returns 0 when no such drawable exists, and the icon is then made
        // invisible, so it keeps its layout space.
        val identifier = resources.getIdentifier("ic_$logo".toLowerCase(), "drawable", packageName)
        if (identifier > 0) {
            findViewById<ImageView>(R.id.header_live_sport_icon).visible()
            findViewById<ImageView>(R.id.header_live_sport_icon).setImageDrawable(ContextCompat.getDrawable(baseContext, identifier))
        } else {
            findViewById<ImageView>(R.id.header_live_sport_icon).invisible()
        }
    }

    override fun setTvChannels(tvChannels: String) {
        // A blank string, including one made only of whitespace, hides the channel text and both
        // decorative shapes together.
        if (tvChannels.isBlank()) {
            findViewById<BaseTextView>(R.id.header_live_channel).gone()
            findViewById<ImageView>(R.id.header_live_channel_start_extension_shape).gone()
            findViewById<ImageView>(R.id.header_live_channel_end_extension_shape).gone()
        } else {
            findViewById<BaseTextView>(R.id.header_live_channel).text = tvChannels
            findViewById<BaseTextView>(R.id.header_live_channel).visible()
            findViewById<ImageView>(R.id.header_live_channel_start_extension_shape).visible()
            findViewById<ImageView>(R.id.header_live_channel_end_extension_shape).visible()
        }
    }

    override fun showCombiBoosted(isBoosted: Boolean) {
        findViewById<ImageView>(R.id.header_live_combiboost_icon).visibility = if (isBoosted) View.VISIBLE else View.GONE
    }

    /**
     * The two color arguments are color resource ids, resolved through ContextCompat.getColor, not
     * ARGB values.
     */
    protected fun setText(tv: TextView, value: String, isBoosted: Boolean, notBoostedTextColor: Int, boostedTextColor: Int) {
        tv.text = value
        tv.setTextColor(ContextCompat.getColor(this, if (isBoosted) boostedTextColor else notBoostedTextColor))
    }

    override fun loadTracker(trackerUrl: String) {
        findViewById<TrackerView>(R.id.trackerView)?.load(trackerUrl) {
            // The presenter gets true only for SUCCESFULLY_LOADED; every other loading state
            // counts as a failure.
            presenter.trackerLoaded(it == WebviewUrlLoadingState.SUCCESFULLY_LOADED)
        }
    }

    override fun updateLiveData() {
        // Ends any pull-to-refresh spinner and the loader once the market data has been refreshed.
        marketPresenter.refreshData()
        findViewById<LoaderView>(R.id.loader_image).gone()
        getRefreshLayout().isRefreshing = false
    }

    override fun showButtonsTrackers(trackerStreamingAvailability: TrackerStreamingAvailability) {
        // Posts to the UI thread, so callers may invoke this from any thread.
        runOnUiThread {
            when (trackerStreamingAvailability) {
                TrackerStreamingAvailability.TRACKER -> {
                    // The animation runs only when the screen is not already in the target state.
                    // For TRACKER, that is when the tracker button is not visible, the streaming
                    // button is not gone, or the container is not visible. A view that is not
                    // found makes its comparison false, so it never triggers the animation.
                    if (findViewById<BaseTextView>(R.id.trackerButton)?.isVisible() == false || findViewById<Group>(R.id.streamingButton)?.isGone() == false || findViewById<ConstraintLayout>(R.id.streamingTrackerButtons)?.isVisible() == false) {
                        findViewById<Group>(R.id.streamingButton)?.gone()
                        startAnimationStreamingTrackerButtons(findViewById<BaseTextView>(R.id.trackerButton))
                    }
                }
                TrackerStreamingAvailability.STREAMING -> {
                    if (findViewById<BaseTextView>(R.id.trackerButton)?.isGone() == false || findViewById<Group>(R.id.streamingButton)?.isVisible() == false || findViewById<ConstraintLayout>(R.id.streamingTrackerButtons)?.isVisible() == false) {
                        findViewById<BaseTextView>(R.id.trackerButton)?.gone()
                        startAnimationStreamingTrackerButtons(findViewById<Group>(R.id.streamingButton))
                    }
                }
                // BOTH hides neither button; it animates the container with both buttons passed
                // in.
                TrackerStreamingAvailability.BOTH -> {
                    if (findViewById<BaseTextView>(R.id.trackerButton)?.isVisible() == false || findViewById<Group>(R.id.streamingButton)?.isVisible() == false || findViewById<ConstraintLayout>(R.id.streamingTrackerButtons)?.isVisible() == false) {
                        startAnimationStreamingTrackerButtons(findViewById<BaseTextView>(R.id.trackerButton), findViewById<Group>(R.id.streamingButton))
                    }
                }
                TrackerStreamingAvailability.NONE -> {
                    // NONE hides the container at once, without animation.
                    findViewById<ConstraintLayout>(R.id.streamingTrackerButtons)?.gone()
                }
                else -> {
                }
            }
        }
    }

    // Grows the buttons layout from 0 to its full height, showing the given views on the first tick
    private fun startAnimationStreamingTrackerButtons(vararg views: View?) {
        findViewById<ConstraintLayout>(R.id.streamingTrackerButtons)?.let {
            // This dimension is the height the container reaches at the end of the animation.
            val maxHeight = resources.getDimensionPixelSize(R.dimen.streaming_tracker_buttons_layout_height)
            val duration = 500L
            // Runs for 500 ms and ticks roughly every 5 ms.
            val timer = object : CountDownTimer(duration, 5) {
                override fun onTick(millisUntilFinished: Long) {
                    // Height grows linearly with elapsed time. For example, with maxHeight 300 and
                    // 400 ms left, the height is 300 * 100 / 500 = 60. The multiplication is done
                    // in Long before the division, so no precision is lost.
                    it.layoutParams.height = (maxHeight * (duration - millisUntilFinished) / duration).toInt()
                    it.requestLayout()
                    // The passed views are made visible only on a tick where the container is
                    // still gone; if the container is already visible, they are left as they are.
                    if (it.isGone()) {
                        it.visible()
                        for (view in views) {
                            view?.visible()
                        }
                    }
                }

                // The last tick can stop short of full height, so the exact maximum is set here.
                override fun onFinish() {
                    it.layoutParams.height = maxHeight
                    it.requestLayout()
                }
            }
            timer.start()
        }
    }

    override fun showPopupError(errorPselCommon: ErrorPselCommon) {
        // Error kinds other than these three show no popup.
        when (errorPselCommon) {
            ErrorPselCommon.NOT_LOGGED -> {
                showPopupError(getString(R.string.authent_title).toUpperCase(),
                    getString(R.string.video_connection_text),
                    getString(R.string.quickbet_connection_button)) {
                    presenter.loginTapped()
                }
            }
            ErrorPselCommon.NO_PURSE -> {
                showPopupError(getString(R.string.popin_not_enough_money_title).toUpperCase(),
                    getString(R.string.event_popin_not_enough_money),
                    getString(R.string.event_popin_deposit)) {
                    presenter.depositTapped()
                }
            }
            ErrorPselCommon.STREAM -> {
                showPopupError(getString(R.string.video_error_title).toUpperCase(),
                    getString(R.string.popin_quickbet_error_text),
                    getString(R.string.error_retry_button)) {
                    presenter.streamingRetryTapped()
                }
            }
            else -> {
            }

        }
    }

    private fun showPopupError(title: String, text: String, button: String, action: () -> Unit) {
        // The dialog is shown first and its button action is attached afterwards; the action calls
        // the presenter callback passed in.
        QuickBetDialogFragment.newInstance(title, text, button).run {
            show(supportFragmentManager, QuickBetDialogFragment::class.java.simpleName)
            setAction { action() }
        }
    }


    override fun startStreaming(streamingUrl: String?) {
        // Set to false only if the failure callback runs synchronously inside start(); a later
        // callback cannot undo the views shown below.
        var showStreaming = true
        findViewById<FullscreenVideoView>(R.id.fullScreenVideoView)?.start(streamingUrl) {
            // While the screen is resumed, a failure offers a retry popup; otherwise the stream is
            // simply stopped.
            if (resumed) {
                showPopupError(ErrorPselCommon.STREAM)
            } else {
                showStreaming = false
                stopStreaming()
            }
        }
        if (showStreaming) {
            findViewById<View>(R.id.streamingTrackerZoneView)?.visible()
            findViewById<ConstraintLayout>(R.id.streamingTrackerButtons)?.gone()
            findViewById<FullscreenVideoView>(R.id.fullScreenVideoView)?.visible()
            // Raising the elevation draws the video above the neighbouring views.
            ViewCompat.setElevation(findViewById<FullscreenVideoView>(R.id.fullScreenVideoView), resources.getDimension(R.dimen.streaming_tracker_elevation))
        }
    }

    /**
     * Only swaps the views; the tracker content itself is loaded separately through loadTracker.
     */
    override fun startTracker() {
        findViewById<View>(R.id.streamingTrackerZoneView)?.visible()
        findViewById<ConstraintLayout>(R.id.streamingTrackerButtons)?.gone()
        findViewById<ConstraintLayout>(R.id.streamingTrackerButtons)?.gone()
        findViewById<TrackerView>(R.id.trackerView)?.visible()
        ViewCompat.setElevation(findViewById<TrackerView>(R.id.trackerView), resources.getDimension(R.dimen.streaming_tracker_elevation))
    }

    /**
     * Restores the buttons container, then expands the app bar and scrolls the list back to the
     * top.
     */
    override fun stopStreaming() {
        findViewById<FullscreenVideoView>(R.id.fullScreenVideoView)?.stop()
        findViewById<View>(R.id.streamingTrackerZoneView)?.gone()
        findViewById<FullscreenVideoView>(R.id.fullScreenVideoView)?.gone()
        findViewById<ConstraintLayout>(R.id.streamingTrackerButtons)?.visible()
        expand()
    }

    override fun stopTracker() {
        findViewById<View>(R.id.streamingTrackerZoneView)?.gone()
        findViewById<TrackerView>(R.id.trackerView)?.gone()
        findViewById<ConstraintLayout>(R.id.streamingTrackerButtons)?.visible()
        expand()
    }

    /**
     * Removes the app bar offset listener and disables pull-to-refresh so the landscape video
     * keeps the whole screen, and hides any snackbar.
     */
    override fun onLandscape() {
        findViewById<View>(R.id.streamingTrackerZoneView)?.gone()
        getCollapsingToolbarLayout()?.gone()
        bottomNavigationView.gone()
        recyclerView.gone()
        basket.gone()
        appBarLayout?.removeOnOffsetChangedListener(mAppBarStateChangeListener)
        swipeRefreshLayout?.isEnabled = false
        hideSnackBarError()
    }

    /**
     * Undoes onLandscape. A snackbar hidden on rotation is not shown again here.
     */
    override fun onPortrait() {
        findViewById<View>(R.id.streamingTrackerZoneView)?.visible()
        getCollapsingToolbarLayout()?.visible()
        bottomNavigationView.visible()
        recyclerView.visible()
        basket.visible()
        appBarLayout?.addOnOffsetChangedListener(mAppBarStateChangeListener)
        swipeRefreshLayout?.isEnabled = true
    }

    override fun showSnackBarError(isNetworkError: Boolean) {
        // A snackbar is shown only when the video view exists and is not fullscreen; if the view
        // is missing, null == false is false and nothing is shown.
        if(findViewById<FullscreenVideoView>(R.id.fullScreenVideoView)?.isFullscreen == false)
            super.showSnackBarError(isNetworkError)
    }

    private fun expand () {
        // Expands the app bar with animation.
        appBarLayout?.setExpanded(true, true)
        // Stop any ongoing scroll before moving the list back to the top
        recyclerView.stopScroll()
        val manager = recyclerView?.layoutManager
        if (manager is LinearLayoutManager) {
            // Using offset 0 aligns the top of the first item exactly with the top of the list.
            manager.scrollToPositionWithOffset(0, 0)
        } else {
            manager?.scrollToPosition(0)
        }
    }

    /**
     * The presenter must not be used before setPresenter has been called from initViews.
     */
    abstract override val presenter: LiveDetailContract.Presenter<T>

    abstract fun getCollapsingToolbarLayout(): CollapsingToolbarLayout?
    abstract fun getRefreshLayout(): SwipeRefreshLayout
    /**
     * Called from initViews with the model parsed from the "data" extra, before super.initViews.
     */
    protected abstract fun setPresenter(liveModel: LiveModel)
}
