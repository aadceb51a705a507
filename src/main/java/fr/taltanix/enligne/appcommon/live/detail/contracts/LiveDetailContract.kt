/*
 * Defines the layers of the live event detail screen. The presenter drives the View, and the
 * Interactor fetches data through the Repository. Results come back to the presenter through
 * InteractorCallback, which must be attached before getLive and removed with detach. Grid, in-line
 * and generic variants extend these base View and Presenter types.
 */
package fr.taltanix.enligne.appcommon.live.detail.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.event.common.contracts.CommonEventContract
import fr.taltanix.enligne.appcommon.helpers.ErrorPselCommon
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.live.common.contracts.CommonLiveContract
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel

interface LiveDetailContract {
    /**
     * Tells the View which of the tracker and streaming buttons to show.
     */
    enum class TrackerStreamingAvailability {
        TRACKER, STREAMING, BOTH, NONE
    }

    interface View {
        fun showError()
        fun setLogo(logo: String)
        fun setLeague(league: String)
        fun setTvChannels(tvChannels: String)
        /**
         * data is the tracker page markup, the kind of string Tracker.getContent returns.
         */
        fun loadTracker(data: String)
        fun hideFavoriteIcon()
        fun updateLiveData()
        fun startTracker()
        fun stopTracker()
        fun showErrorMessage(message: String)
        fun startStreaming(url: String?)
        fun stopStreaming()
        fun showButtonsTrackers(availability: TrackerStreamingAvailability)
        fun showCombiBoosted(boosted: Boolean)
        fun setFavoriteActivated(activated: Boolean)
        fun showPopupError(error: ErrorPselCommon)
    }

    interface Presenter<T : View> : BaseContract.Presenter<T> {
        fun getLiveData()
        /**
         * Receives the tracker page's load outcome so the presenter can decide between
         * startTracker and showError.
         */
        fun trackerLoaded(success: Boolean)
        fun closeTrackingButtonTapped()
        fun streamingButtonTapped()
        fun trackerButtonTapped()
        fun closeStreamingButtonTapped()
        fun toggleFavorite()
        fun depositTapped()
        fun loginTapped()
        fun streamingRetryTapped()
    }

    interface InteractorCallback {
        fun success(data: LiveModel)
        fun error(pselError: PselError)
    }

    /**
     * The id is a Long here but a String in Repository.getLive, so implementations convert it
     * between the two.
     */
    interface Interactor : CommonLiveContract.Interactor {
        fun attach(callback: InteractorCallback)
        fun detach()
        fun getLive(id: Long)
        fun savePage()
    }

    interface Repository: CommonEventContract.Repository {
        /**
         * toBasket defaults to null and params to an empty list. The result wraps a pair whose
         * first element is a String and whose second is the LiveModel passed to
         * InteractorCallback.success.
         */
        suspend fun getLive(token: String,
                            id: String,
                            toBasket: String? = null,
                            params: List<String> = emptyList()): PselResult<Pair<String, LiveModel>>
    }
}
