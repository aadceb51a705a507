/*
 * Presenter for a live event detail screen. It loads and refreshes the live event, shows a
 * favorite toggle, loads a tracker widget with a load deadline, and fetches a stream URL for paid
 * streaming. bindView attaches the interactors, sends page tracking, caches market data and binds
 * the screen, then restores streaming or the tracker from state that outlives the view. How the
 * tracker load turns out, whether reported by the view or forced by the timeout job, decides which
 * buttons appear and creates the StreamingTrackerTracking used later by tap handlers. Subclasses
 * provide bindHeader, which runs on bind and after each successful live refresh.
 */
package fr.taltanix.enligne.appcommon.live.detail.presenters

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.favorite.contracts.FavoriteContract
import fr.taltanix.enligne.appcommon.helpers.ErrorPselCommon
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.detail.Tracker
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailContract
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.platform.impl.await
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.streaming.common.contracts.StreamingContract
import fr.taltanix.enligne.appcommon.streaming.common.models.StreamingModel
import fr.taltanix.enligne.appcommon.trackings.atinternet.LivePageTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.StreamingTrackerTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base presenter for live detail views; data is the event being shown and is updated in place when
 * the interactor delivers a refresh.
 */
abstract class AbstractLiveDetailPresenter<T: LiveDetailContract.View>(
        private val diConfig: DIConfig,
        protected var data: LiveModel
):
        BasePresenter<T>(),
        LiveDetailContract.Presenter<T>,
        LiveDetailContract.InteractorCallback,
        FavoriteContract.InteractorCallback
{

    companion object {

        /**
         * Delay passed to await before a tracker that has not reported its load state is treated
         * as failed.
         */
        private const val trackerTimeOut = 3000L

    }

    // Pending stream URL request; it is cancelled before each new request and on close, so a late
    // result cannot start playback.
    private var jobStreaming: Job? = null

    // Deadline job for the tracker load; trackerLoaded cancels it, and bindGenericComponents
    // cancels it before starting a new one.
    private var jobTimeout: Job? = null

    // Stays null until trackerLoaded finds some availability, and until then tap handlers send no
    // tracking.
    private var streamingTrackerTracking: StreamingTrackerTracking? = null

    // Non-null while a stream is playing; bindView uses it to restart playback on a new view.
    private var streamingUrl: String? = null

    // Records that the tracker is open so bindView can reopen it on a new view.
    private var trackerLaunched = false

    private val interactor: LiveDetailContract.Interactor by lazy {
        diConfig.get<LiveDetailContract.Interactor>()
    }

    private val userRepository: UserContract.Repository by lazy {
        diConfig.get<UserContract.Repository>()
    }

    private val catalogRepository by lazy {
        diConfig.get<CatalogContract.Provider>()
    }

    private val favoriteInteractor: FavoriteContract.Interactor by lazy {
        diConfig.get<FavoriteContract.Interactor>()
    }

    private val streamingInteractor: StreamingContract.Interactor by lazy {
        diConfig.get<StreamingContract.Interactor>()
    }

    private val trackingPageInteractor: TrackingContract.Interactor by lazy {
        diConfig.get<TrackingContract.Interactor>()
    }

    private val router: RouterContract.Webview by lazy {
        diConfig.get<RouterContract.Webview>()
    }

    private val marketInteractor: MarketContract.Interactor by diConfig.inject<MarketContract.Interactor>()

    // Remains NONE until the tracker reports, which is how the timeout job knows no report came.
    private var trackerLoadedStatus = TrackerLoadedStatus.NONE

    private val trackingInteractor: TrackingContract.Interactor by lazy {
        diConfig.get<TrackingContract.Interactor>()
    }

    override fun getLiveData() {
        interactor.getLive(data.event.id)
    }

    override fun toggleFavorite() {
        if (userRepository.isConnected()) {
            // Parent ids carry a "p" prefix, so "p123" becomes 123; toLong throws if the remainder
            // is not numeric. The icon is flipped before the toggle, and the favorite callbacks
            // then rebind it from the real state.
            view?.setFavoriteActivated(!favoriteInteractor.isFavorite(data.event.parent.removePrefix("p").toLong()))
            favoriteInteractor.toggleFavorite(data.event.parent.removePrefix("p").toLong())
        }
    }

    override fun trackerLoaded(success: Boolean) {
        jobTimeout?.cancel()
        trackerLoadedStatus = if (success) TrackerLoadedStatus.SUCCESS else TrackerLoadedStatus.ERROR
        // A loaded tracker counts only if the live is not P2P or the user is connected. Example:
        // success true, supP2P true, not connected with a non-blank streamRef gives STREAMING.
        val trackerAvailable = success && (!data.supP2P || userRepository.isConnected())
        val streamingAvailable = data.event.streamRef.isNotBlank()
        val availability = when(trackerAvailable to streamingAvailable) {
            (true to true) -> LiveDetailContract.TrackerStreamingAvailability.BOTH
            (true to false) -> LiveDetailContract.TrackerStreamingAvailability.TRACKER
            (false to true) -> LiveDetailContract.TrackerStreamingAvailability.STREAMING
            else -> LiveDetailContract.TrackerStreamingAvailability.NONE
        }
        view?.showButtonsTrackers(availability)
        if (availability != LiveDetailContract.TrackerStreamingAvailability.NONE) {
            streamingTrackerTracking =
                    StreamingTrackerTracking(availability, data.event)
            // Tracking is sent only when print() yields a non-null publisher payload.
            streamingTrackerTracking?.print()?.atPuplisher?.let {
                trackingInteractor.send(
                    it
                )
            }
        }
    }

    override fun trackerButtonTapped() {
        trackerLaunched = true
        view?.startTracker()
        streamingTrackerTracking?.touchTracker()?.atPuplisher?.let {
            trackingInteractor.send(
                it
            )
        }
    }

    override fun closeTrackingButtonTapped() {
        view?.stopTracker()
        trackerLaunched = false
    }

    override fun streamingButtonTapped() {
        // Any earlier URL request is dropped so only the latest tap can start playback.
        jobStreaming?.cancel()
        when {
            !userRepository.isConnected() -> {
                view?.showPopupError(ErrorPselCommon.NOT_LOGGED)
            }
            // Only a purse of exactly zero is blocked here.
            userRepository.purse == 0 -> {
                view?.showPopupError(ErrorPselCommon.NO_PURSE)
            }
            else -> {
                // The URL is fetched in CommonScope and the result is applied to the view inside
                // doInMain.
                jobStreaming = CommonScope().launch {
                    val result = streamingInteractor.getUrl(data.event.streamRef)
                    doInMain {
                        when (result) {
                            is PselResult.PselSuccess -> {
                                // A successful call whose status is not SUCCESS_CODE still ends in
                                // the stream error popup.
                                if (result.value.status == StreamingModel.SUCCESS_CODE) {
                                    streamingUrl = result.value.url
                                    view?.startStreaming(result.value.url)
                                } else {
                                    view?.showPopupError(ErrorPselCommon.STREAM)
                                }
                            }
                            is PselResult.PselFailure -> {
                                view?.showPopupError(ErrorPselCommon.STREAM)
                            }
                        }
                    }
                }
                // Tap tracking is sent right after the request is launched, without waiting for
                // its result.
                streamingTrackerTracking?.touchStreaming()?.atPuplisher?.let {
                    trackingInteractor.send(
                        it
                    )
                }
            }
        }
    }

    override fun streamingRetryTapped() {
        streamingButtonTapped()
    }

    override fun closeStreamingButtonTapped() {
        jobStreaming?.cancel()
        view?.stopStreaming()
        streamingUrl = null
    }

    override fun loginTapped() {
        router.showAuthent()
    }

    override fun depositTapped() {
        router.showDeposit()
    }

    override fun bindView(view: T) {
        super.bindView(view)
        // savePage runs after the interactor is attached to this presenter.
        interactor.attach(this).also { interactor.savePage() }
        favoriteInteractor.attach(this)
        trackingPageInteractor.send(LivePageTracking(diConfig.get<TrackingContract.Repository>(), diConfig.get<UserContract.Repository>()).get(data))
        marketInteractor.cacheData(data.event, true)
        bindHeader()
        bindGenericComponents()
        view.updateLiveData()
        // Restores the previous mode; a playing stream takes priority over an open tracker.
        streamingUrl?.let {
            view.startStreaming(it)
        } ?: run {
            if (trackerLaunched) view.startTracker()
        }
    }

    override fun unbindView() {
        // Detaching stops interactor callbacks from reaching this presenter while no view is
        // bound.
        interactor.detach()
        favoriteInteractor.detach()
        when {
            streamingUrl != null -> view?.stopStreaming()
            trackerLaunched -> view?.startTracker()
        }
        super.unbindView()
    }

    override fun success(data: LiveModel) {
        // The parameter shadows the field, so this.data is the stored model that gets merged,
        // while caching uses the incoming event.
        this.data.update(data, false)
        marketInteractor.cacheData(data.event, true)
        bindHeader()
        view?.updateLiveData()
    }

    override fun error(pselError: PselError) {
        // A missing argument shows the generic error screen and hides the favorite icon; any other
        // error shows its enum name.
        if (pselError == PselError.MISSING_ARGUMENT) {
            view?.showError()
            view?.hideFavoriteIcon()
        } else {
            view?.showErrorMessage(pselError.name)
        }
    }

    // Favorite toggle finished; the icon is rebound from the stored favorite state.
    override fun success() {
        bindFavorite()
    }

    // Rebinding first puts the icon back to the real state after the optimistic flip in
    // toggleFavorite.
    override fun error(message: String) {
        bindFavorite()
        view?.showErrorMessage(message)
    }

    // Signed-out users see no favorite icon at all.
    private fun bindFavorite() {
        if (userRepository.isConnected()) {
            view?.setFavoriteActivated(favoriteInteractor.isFavorite(data.event.parent.removePrefix("p").toLong()))
        } else {
            view?.hideFavoriteIcon()
        }
    }

    private fun bindGenericComponents() {
        bindFavorite()
        view?.setLogo(data.event.code)
        view?.setLeague(data.event.path.league)
        view?.setTvChannels(data.event.tvChannel.toUpperCase())
        view?.showCombiBoosted(data.event.promos.isNotEmpty())
        // Tracker content is built from the event id and the tracker URL held by the catalog
        // provider.
        val content = Tracker.getContent(
            data.event.id,
            catalogRepository.betradarTrackerUrl
        )
        view?.loadTracker(content)
        jobTimeout?.cancel()
        // Treat the tracker as failed if it has not reported its loading state in time
        jobTimeout = CommonScope().launch {
            await(trackerTimeOut)
            // If the tracker has reported by now, its status is no longer NONE and the forced
            // failure is skipped.
            if (trackerLoadedStatus == TrackerLoadedStatus.NONE)
                trackerLoaded(false)
        }
    }

    // Called on every bind and on each successful refresh, after data has been updated.
    abstract fun bindHeader()

    // Load state of the tracker: NONE until reported, then SUCCESS or ERROR.
    private enum class TrackerLoadedStatus {
        SUCCESS,
        ERROR,
        NONE
    }

}
