package fr.taltanix.enligne.appcommon.best.presenters

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.best.contracts.BestContract
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract
import fr.taltanix.enligne.appcommon.event.list.contracts.ImportantEventContract
import fr.taltanix.enligne.appcommon.event.list.presenters.extensions.bindEvent
import fr.taltanix.enligne.appcommon.event.list.presenters.extensions.bindImportantInfoEvent
import fr.taltanix.enligne.appcommon.event.list.presenters.extensions.getEventType
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import fr.taltanix.enligne.appcommon.trackings.atinternet.BestTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

import kotlinx.coroutines.launch

/**
 * Presenter used to manage the best
 * @param bestInteractor The interactor associated to the Best
 * @param router The router used to navigate to the EventDetail
 */
class BestPresenter(
    private val bestInteractor: BestContract.Interactor,
    private val router: RouterContract.Detail,
    private val trackingPageInteractor: TrackingContract.Interactor,
    private val timeProvider: PlatformContract.TimeProvider,
    private val catalogProvier: CatalogContract.Provider,
    private val marketInteractor: MarketContract.Interactor,
    private val marketPresenter: MarketListContract.Presenter,
    private val diConfig: DIConfig
) : BasePresenter<BestContract.View>(), BestContract.Presenter {

    /**
     * Starts empty so count is 0 and no row is bound before the first successful load.
     */
    private var data: List<EventModel> = listOf()

    override val count get() = data.size

    /**
     * Get a list of best sports events
     */
    override fun getBestData() {
        // Cancelling the previous job keeps an older, slower request from overwriting newer data.
        job?.cancel()
        job = CommonScope().launch {
            val result = bestInteractor.getBest()
            // Data and view updates happen on the main thread, so they never race with binding,
            // which reads data.
            doInMain {
                when(result) {
                    is PselResult.PselSuccess -> {
                        data = result.value
                        // The view may be detached by then; the safe call skips the update, but
                        // data is still replaced.
                        view?.updateBestData()
                    }
                    is PselResult.PselFailure -> {
                        // On failure the previous data is kept, so rows already shown stay valid.
                        view?.errorBest(result.message)
                    }
                }
            }
        }
    }

    /**
     * Get the type of an event
     * @param position The position of the event in the event list
     *
     * @return The type of the event
     */
    override fun getEventType(position: Int) = getEventType(data[position])

    /**
     * Bind a best sports event, its important info and its first market to the view
     *
     * @param position The position of the event in the event list
     * @param eventView The view bound to the event
     */
    override fun onBindEventData(position: Int, eventView: EventContract.ViewHolder) {
        // Position must be within 0 until count, or indexing throws.
        val event = data[position]
        bindEvent(eventView, event, timeProvider, catalogProvier.teamSeparator)
        event.importantInfo?.let { info ->
            (eventView as? ImportantEventContract.ViewHolder)?.let {
                bindImportantInfoEvent(it, info, catalogProvier.mediaUrl)
            }
        }

        // The event must be cached before binding, since the market presenter binds from that
        // cache at index 0, the first market.
        marketInteractor.cacheData(event, false)
        marketPresenter.bindMarket(0, eventView.marketContractView)
    }


    /**
     * Send to tracking informations and navigate to the sports event
     * @param position The position of the event in the event list
     */
    override fun tap(position: Int) {
        val event = data[position]
        // Tracking is sent before navigating, using the tapped position.
        val tracking = BestTracking(event, position, true)
        trackingPageInteractor.send(tracking.promotion)
        router.showDetail(event)
    }
}
