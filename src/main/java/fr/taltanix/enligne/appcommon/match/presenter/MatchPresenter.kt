/*
 * Presents a match list made of an optional, collapsible live block followed by paged match
 * sections, each with a title row and event rows. It serves two index schemes: a flat position API
 * (count, getMatchType(position), tap(position)) and a section/row API where live is section 0.
 * getMatchData starts a live load that suspends until the live presenter calls updateLiveData or
 * errorLive, reloads page 1 when refreshing, and then tells the view and mediator whether anything
 * is shown. manageResult rebuilds data and the flat mapping together, and every flat lookup
 * subtracts the live rows through isLiveAvailable and isLiveOpen. bindView registers this
 * presenter with the live presenter, mediator, filter and date observables, so refreshes triggered
 * by filter or date only reach it while bound.
 */
package fr.taltanix.enligne.appcommon.match.presenter

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract
import fr.taltanix.enligne.appcommon.event.list.contracts.ImportantEventContract
import fr.taltanix.enligne.appcommon.event.list.presenters.extensions.bindEvent
import fr.taltanix.enligne.appcommon.event.list.presenters.extensions.bindImportantInfoEvent
import fr.taltanix.enligne.appcommon.event.list.presenters.extensions.getEventType
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.match.contracts.MatchContract
import fr.taltanix.enligne.appcommon.match.presenter.extensions.getMatchTypeByEventType
import fr.taltanix.enligne.appcommon.match.presenter.extensions.getMatchTypeByLiveType
import fr.taltanix.enligne.appcommon.offer.calendar.contracts.CalendarContract
import fr.taltanix.enligne.appcommon.offer.common.contracts.CommonOfferContract
import fr.taltanix.enligne.appcommon.offer.filter.contracts.FilterContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Besides presenting matches, it acts as the live presenter's view (updateLiveData, errorLive,
 * updateBadgeBar), as an observer of filter and date changes, and as a mediator listener for live
 * state shared with other presenters.
 */
class MatchPresenter(
    val diConfig: DIConfig,
    private val mediator: CommonOfferContract.Mediator,
    private val interactor: MatchContract.Interactor,
    private val livePresenter: LiveContract.Presenter,
    private val router: RouterContract.Detail,
    private val marketInteractor: MarketContract.Interactor,
    private val marketPresenter: MarketListContract.Presenter,
    private val timeProvider: PlatformContract.TimeProvider,
    private val catalogProvider: CatalogContract.Provider
) : BasePresenter<MatchContract.View>(), MatchContract.Presenter, LiveContract.View, CalendarContract.DateObserver,
    FilterContract.Observer, CommonOfferContract.Listener {

    /**
     * Continuation resumed once the live data has been received (or failed).
     */
    private lateinit var liveContinuation: CancellableContinuation<Unit>

    /**
     * The fallback string is used only if qualifiedName is null.
     */
    override val id = MatchPresenter::class.qualifiedName ?: "MatchPresenter"

    /**
     * Match models displayed in the UI.
     */
    private val data = mutableListOf<MatchPresenterModel>()

    /**
     * Mapping key to match model, the key first index correspond to data index, the second one (optional) represent the
     * event index. If second index is null then the mapping represent a section header.
     */
    private val mapping = mutableMapOf<Int, Pair<Int, Int?>>()

    // Page index for interactor
    private var pageIndex = 1

    /**
     * Starts open and is changed by a header tap, setLiveState or receiveLiveTapped; when false,
     * live rows drop out of count and out of every flat position offset.
     */
    private var isLiveOpen = true

    /**
     * Check if the live data is available regarding the interactor state (empty data etc..)
     */
    private fun isLiveAvailable(): Boolean {
        // Both must hold; otherwise no live header or live rows exist and every offset below is 0.
        return interactor.canDisplayLive && livePresenter.getCount() > 0
    }

    override val count: Int get() {
        // The flat list is an optional live header, then the live rows, then one row per mapping
        // entry. The live rows are counted here only when live is open.
        val liveOffset = if (isLiveAvailable()) {
            (if (isLiveOpen) livePresenter.getCount() else 0) + 1 // Add live header item
        } else {
            0
        }
        // Example: live available with 3 live rows and 7 mapping entries gives 7 + 3 + 1 = 11 when
        // open, 8 when closed.
        return mapping.size + liveOffset
    }

    override fun getSectionCount(): Int {
        return if (isLiveAvailable()) {
            // Live takes section 0, so each data section moves up by one index.
            data.size + 1
        } else {
            data.size
        }
    }

    override fun getRowCount(atSection: Int): Int {
        if (isLiveAvailable() && atSection == 0) {
            // A closed live section keeps its header but reports no rows.
            return if (isLiveOpen) livePresenter.getCount() else 0
        } else {
            return getMatchPresenterModel(atSection).events.size
        }
    }

    /**
     * Get the real position in data from the UI position.
     */
    private fun getDataRealPosition(position: Int) =
        if (isLiveAvailable()) {
            // Example: live open with 3 rows, flat position 4 gives 4 - (1 + 3) = 0, the first
            // mapping key; with live closed, position 1 gives 0.
            val livePlus = if (isLiveOpen) livePresenter.getCount() else 0
            (position - (1 + livePlus)) // -1 is the live header removal
        } else {
            position
        }

    /**
     * Get the match model from data (index from UI)
     */
    private fun getMatchPresenterModel(position: Int): MatchPresenterModel {
        val offset = if (isLiveAvailable()) {
            1
        } else {
            0
        }
        // Example: with live available, section 1 reads data[0].
        return data[position - offset]
    }

    override fun bindView(view: MatchContract.View) {
        super.bindView(view)

        // Get observers listener and register it
        val filterObs = diConfig.get<FilterContract.Observable>() as FilterContract.Observable
        val dateObs = diConfig.get<CalendarContract.DateObservable>() as CalendarContract.DateObservable

        // Binding the live presenter to this presenter routes its updateLiveData and errorLive
        // callbacks to resumeLive.
        livePresenter.bindView(this)
        mediator.register(this)
        filterObs.register(this)
        dateObs.register(this)
    }

    override fun unbindView() {
        super.unbindView()

        // Get observers listener and remove it
        val filterObs = diConfig.get<FilterContract.Observable>() as FilterContract.Observable
        val dateObs = diConfig.get<CalendarContract.DateObservable>() as CalendarContract.DateObservable

        filterObs.unregister(this)
        dateObs.unregister(this)
        mediator.unregister(this)
        livePresenter.unbindView()
    }

    override fun getMatchData(refresh: Boolean) {
        // Cancelling the previous job keeps an older load from updating data after a newer one
        // starts.
        job?.cancel()
        job = CommonScope().launch {
            val jobLive = if (interactor.canDisplayLive) {
                launch {
                    // The continuation is stored before getLiveData runs so that resumeLive can
                    // find it when the live presenter reports back; the child job stays suspended
                    // until then.
                    suspendCancellableCoroutine<Unit> { cont ->
                        liveContinuation = cont
                        livePresenter.getLiveData()
                    }
                }
            } else {
                // When live cannot be shown, live refreshing is stopped and there is no live job
                // to wait for.
                livePresenter.stopRefreshLive()
                null
            }
            // If the call come from refresh then reset the page to 1 and reload the data
            if (refresh) {
                pageIndex = 1 // restart to first page.
                // Get the match data
                val result = interactor.getMatches(pageIndex)
                manageResult(result = result)
            }
            // Without live job nor refresh there is nothing to update
            if (jobLive != null || refresh) {
                // Waiting for the live job first means count below already includes the live rows.
                jobLive?.join()

                // Zero means no live header and no mapping entries, so the empty state is shown
                // instead of the list.
                if (count == 0) {
                    // Notify the view that the data is empty, it will manage itself what to do
                    view?.notifyEmptyData()
                    mediator.liveUpdated(sender = this@MatchPresenter, isEmpty = true)
                } else {
                    // Trigger the view update
                    view?.updateMatchData()
                    mediator.liveUpdated(sender = this@MatchPresenter, isEmpty = false)
                }
            }
        }
    }

    override fun loadMore() {
        job?.cancel()
        // nextPage is fixed before launch, so the coroutine requests the page that follows
        // pageIndex at the time of the call.
        val nextPage = pageIndex + 1
        job = CommonScope().launch {
            // The index is only advanced once the page has arrived, so a cancelled load
            // leaves pageIndex unchanged.
            val result = interactor.getMatches(nextPage)
            pageIndex = nextPage
            // manageResult replaces data and mapping with whatever list the interactor returns for
            // nextPage.
            manageResult(result)
            view?.updateMatchData()
        }
    }

    override fun setLiveState(open: Boolean) {
        // Only the flag changes; unlike a header tap, neither the view nor the mediator is
        // notified.
        isLiveOpen = open
    }

    /**
     * Manage the interactor result (fill the match data / mapping if success or trigger alert if error).
     */
    private fun manageResult(result: PselResult<List<MatchPresenterModel>>) {
        // A failure leaves the previous data and mapping in place and only reports the message.
        if (result is PselResult.PselSuccess) {
            data.clear()
            mapping.clear()
            data.addAll(result.value)
            // Running flat key across all sections; data index i and mapping key differ once any
            // section has events.
            var i = 0
            data.withIndex().forEach { header ->
                mapping[i++] = Pair(
                    header.index,
                    null
                )
                // Example: two models with 2 and 1 events give keys 0:(0,null), 1:(0,0), 2:(0,1),
                // 3:(1,null), 4:(1,0).
                for (eventIndex in 0 until header.value.events.size) {
                    mapping[i++] = Pair(
                        header.index,
                        eventIndex
                    )
                }
            }
        } else if (result is PselResult.PselFailure) {
            view?.errorMatch(result.message)
        }
    }

    override fun getMatchType(section: Int, position: Int): MatchContract.MatchType {
        // When live is unavailable, section indexes data directly with no offset.
        return if (!isLiveAvailable()) {
            // EventUIModel type
            val eventModel = data[section].events[position] as EventModel
            getMatchTypeByEventType(getEventType(eventModel))
        } else if (section == 0) {
            // LiveUIModel type
            getMatchTypeByLiveType(livePresenter.getLiveType(position))
        } else {
            // EventUIModel type
            val eventModel = data[section - 1].events[position] as EventModel
            getMatchTypeByEventType(getEventType(eventModel))
        }
    }

    override fun getMatchType(position: Int): MatchContract.MatchType {
        // Flat layout with live available: position 0 is the live header, 1 to liveCount are live
        // rows when open, and the rest map through getDataRealPosition.
        if (isLiveAvailable() && position == 0) {
            // Header type
            return MatchContract.MatchType.HEADER
        } else if (isLiveAvailable() && isLiveOpen && position <= livePresenter.getCount()) {
            // LiveUIModel type
            return getMatchTypeByLiveType(livePresenter.getLiveType(position - 1))
        } else {
            // EventUIModel type
            val eventPosition = mapping[getDataRealPosition(position)]
            val eventModel = eventPosition?.let {
                eventPosition.second?.let {
                    data[eventPosition.first].events[eventPosition.second!!] as EventModel
                }
            }
            eventModel?.let {
                return getMatchTypeByEventType(getEventType(eventModel))
            }
            // None possibilities
            return MatchContract.MatchType.HEADER
        }
    }

    override fun bindHeader(position: Int, view: MatchContract.HeaderView) {
        if (isLiveAvailable() && position == 0) {
            bindLiveHeader(view)
        } else {
            // Only the section index is used, so any row of a section binds that section's title.
            val eventModel = mapping[getDataRealPosition(position)]
            eventModel?.let {
                bindEventHeader(data[eventModel.first], view)
            }
        }
    }

    override fun bindSection(position: Int, view: MatchContract.HeaderView) {
        if (isLiveAvailable() && position == 0) {
            bindLiveHeader(view)
        } else {
            // Section path: getMatchPresenterModel applies the one-section live offset.
            bindEventHeader(getMatchPresenterModel(position), view)
        }
    }

    private fun bindEventHeader(matchModel: MatchPresenterModel, view: MatchContract.HeaderView) {
        // Event section headers never use live mode or show the arrow.
        view.setLiveMode(false)
        view.setTile(matchModel.title)
        view.hideArrow()
    }

    private fun bindLiveHeader(view: MatchContract.HeaderView) {
        view.setLiveMode(true)
        view.setTile("En direct")
        // The arrow shows the current open or closed state of the live block.
        view.setArrow(isLiveOpen)
    }

    override fun onBindLiveData(position: Int, liveView: LiveContract.ViewHolder) {
        // The flat position is shifted by one for the live header before reaching the live
        // presenter.
        livePresenter.onBindLiveData(position - 1, liveView)
    }

    override fun onBindLiveData(section: Int, position: Int, liveView: LiveContract.ViewHolder) {
        // The section is ignored because only section 0 holds live rows.
        livePresenter.onBindLiveData(position, liveView)
    }

    override fun onBindEventData(position: Int, eventView: EventContract.ViewHolder) {
        // Same lookup as getMatchType(position); section title entries and missing keys bind
        // nothing.
        val eventPosition = mapping[getDataRealPosition(position)]
        val eventModel = eventPosition?.let {
            eventPosition.second?.let {
                data[eventPosition.first].events[eventPosition.second!!] as EventModel
            }
        }
        eventModel?.let {
            bindEvent(eventModel, eventView)
        }
    }

    override fun onBindEventData(section: Int, position: Int, eventView: EventContract.ViewHolder) {
        bindEvent(getMatchPresenterModel(section).events[position] as EventModel, eventView)
    }

    private fun bindEvent(eventModel: EventModel, eventView: EventContract.ViewHolder) {
        // The named arguments and extra parameters select the imported extension bindEvent, not
        // this private two-argument overload, so there is no recursion.
        this.bindEvent(
            view = eventView,
            eventModel = eventModel,
            timeProvider = timeProvider,
            teamSeparator = catalogProvider.teamSeparator
        )
        // Bind important information
        eventModel.importantInfo?.let {
            val importantHolder = eventView
            // Important information is bound only when the row's holder also implements the
            // important-event holder contract.
            if (importantHolder is ImportantEventContract.ViewHolder) {
                bindImportantInfoEvent(
                    view = importantHolder,
                    importantInfoModel = it,
                    mediaUrl = catalogProvider.mediaUrl
                )
            }
        }
        // Bind market
        marketInteractor.cacheData(eventModel, isLive = false)
        // The event is cached in the market interactor as non-live before the market presenter
        // binds position 0 into the row's market view.
        marketPresenter.bindMarket(0, eventView.marketContractView)
    }

    override fun tap(position: Int) {
        if (isLiveAvailable() && position == 0) {
            // The new state goes to the mediator for other listeners and to the view with the live
            // count so it can show or hide that many rows.
            isLiveOpen = !isLiveOpen
            mediator.liveSelected(sender = this, value = isLiveOpen)
            view?.notifyLiveStateChange(isLiveOpen = isLiveOpen, liveCount = livePresenter.getCount())
        } else if (isLiveAvailable() && isLiveOpen && position <= livePresenter.getCount()) {
            // Live rows sit after the header, so flat position 1 is live row 0.
            livePresenter.tap(position - 1)
        } else {
            // Taps on section titles or on positions without a mapping entry do nothing.
            val eventPosition = mapping[getDataRealPosition(position)]
            val eventModel = eventPosition?.let {
                eventPosition.second?.let {
                    data[eventPosition.first].events[eventPosition.second!!] as EventModel
                }
            }
            eventModel?.let {
                tapEvent(eventModel)
            }
        }
    }

    override fun tap(section: Int, position: Int) {
        if (isLiveAvailable() && section == 0) {
            livePresenter.tap(position)
        } else {
            tapEvent(getMatchPresenterModel(section).events[position] as EventModel)
        }
    }

    private fun tapEvent(eventModel: EventModel) {
        // Every event tap, from either index scheme, opens the detail view for that event.
        router.showDetail(eventModel)
    }

    override fun updateLiveData() {
        // Called by the live presenter when its data is ready; it lets a waiting getMatchData
        // continue.
        resumeLive()
    }

    private fun resumeLive() {
        // The isInitialized check covers callbacks before any getMatchData call; isActive skips a
        // continuation that is already resumed or cancelled, since a second resume would throw.
        if (::liveContinuation.isInitialized && liveContinuation.isActive) {
            liveContinuation.resume(Unit)
        }
    }

    override fun updateBadgeBar(count: Int) {
        view?.updateBadgeBar(count)
    }

    override fun errorLive(message: String) {
        view?.errorMatch(message)
        // Resuming after an error keeps getMatchData from waiting forever on the live job.
        resumeLive()
    }

    override fun receiveFilterUpdate() {
        // Any filter change reloads from page 1.
        getMatchData(true)
    }

    override fun receiveDateUpdate(isToday: Boolean) {
        // isToday is not used; any date change reloads from page 1.
        getMatchData(true)
    }

    override fun receiveLiveTapped(isOpen: Boolean) {
        // Unlike tap, this sets the state received from the mediator without calling liveSelected
        // again, and the view hears about it only when live can be displayed.
        isLiveOpen = isOpen
        if (interactor.canDisplayLive) {
            view?.notifyLiveStateChange(isLiveOpen, livePresenter.getCount())
        }
    }

    override fun receiveLiveUpdated(isEmpty: Boolean) {
    }
}
