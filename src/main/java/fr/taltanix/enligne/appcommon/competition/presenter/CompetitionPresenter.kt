/*
 * Presents leagues of events as one flat scrolling list, where each league contributes a header
 * row followed by one row per event. Loading runs in a background coroutine and then switches to
 * the main thread to replace the data, rebuild the position mapping and notify the view. Methods
 * that take a flat position resolve it through the mapping and delegate to the overloads that take
 * a league and row. While a view is bound, the presenter listens for filter updates, and each
 * update reloads the data.
 */
package fr.taltanix.enligne.appcommon.competition.presenter

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.competition.contracts.CompetitionContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract
import fr.taltanix.enligne.appcommon.event.list.contracts.ImportantEventContract
import fr.taltanix.enligne.appcommon.event.list.presenters.extensions.bindEvent
import fr.taltanix.enligne.appcommon.event.list.presenters.extensions.bindImportantInfoEvent
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.offer.filter.contracts.FilterContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import kotlinx.coroutines.launch

class CompetitionPresenter(
        val diConfig: DIConfig,
        private val interactor: CompetitionContract.Interactor,
        private val router: RouterContract.Detail,
        private val marketInteractor: MarketContract.Interactor,
        private val marketPresenter: MarketListContract.Presenter,
        private val timeProvider: PlatformContract.TimeProvider,
        private val catalogProvider: CatalogContract.Provider) : BasePresenter<CompetitionContract.View>(), CompetitionContract.Presenter, FilterContract.Observer {

    /**
     * Leagues from the last successful load; this stays empty until then, so count and
     * sectionCount are both 0.
     */
    private var data = emptyList<CompetitionPresenterModel>()
    // (leagueIndex, eventIndex in league), null eventIndex == header
    private val mapping = mutableMapOf<Int, Pair<Int, Int?>>()

    override val count: Int
        get() = mapping.size

    override val sectionCount: Int
        get() = data.size

    override fun bindView(view: CompetitionContract.View) {
        super.bindView(view)

        // Registering here and unregistering in unbindView ties filter reloads to the lifetime of
        // the view.
        diConfig.get<FilterContract.Observable>().register(this)
    }

    override fun unbindView() {
        super.unbindView()

        diConfig.get<FilterContract.Observable>().unregister(this)
    }

    /**
     * Counts only the events, not the header row that the flat mapping adds for each league.
     */
    override fun getRowCount(atSection: Int): Int = data[atSection].events.count()

    override fun getCompetitionData() {
        CommonScope().launch {
            val result = interactor.getCompetitions()
            doInMain {
                // A failure only reports the message, and the previous data and mapping stay as
                // they were.
                when (result) {
                    is PselResult.PselFailure -> view?.errorCompetition(result.message)
                    is PselResult.PselSuccess -> {
                        data = result.value
                        mapping.clear()
                        // Example: leagues with 2 and 1 events give 0→(0,null), 1→(0,0), 2→(0,1),
                        // 3→(1,null) and 4→(1,0), so count is 5.
                        var index = 0
                        data.withIndex().forEach { (leagueIndex, league) ->
                            mapping[index++] = Pair(leagueIndex, null)
                            league.events.indices.forEach { eventIndex ->
                                mapping[index++] = Pair(leagueIndex, eventIndex)
                            }
                        }
                        view?.updateCompetitionData()
                    }
                }
            }
        }
    }

    override fun getCompetitionType(position: Int): CompetitionContract.CompetitionType {
        val pos = mapping[position]
        // A position missing from the mapping falls through to HEADER, just as a real header does.
        return if (pos != null && pos.second != null) {
            if (data[pos.first].events[pos.second!!].importantInfo == null) {
                CompetitionContract.CompetitionType.EVENT
            } else {
                CompetitionContract.CompetitionType.IMPORTANT_EVENT
            }
        } else {
            CompetitionContract.CompetitionType.HEADER
        }
    }

    override fun onBindEventData(position: Int, eventView: EventContract.ViewHolder) {
        val pos = mapping[position]
        // Header positions and unmapped positions bind nothing.
        if (pos != null && pos.second != null) {
            onBindEventData(pos.first, pos.second!!, eventView)
        }
    }

    override fun onBindEventData(leaguePosition: Int, position: Int, eventView: EventContract.ViewHolder) {
        val event = data[leaguePosition].events[position]

        // The team separator from the catalog provider is passed into the shared event binding.
        bindEvent(eventView, event, timeProvider, catalogProvider.teamSeparator)

        event.importantInfo?.let { info ->
            if (eventView is ImportantEventContract.ViewHolder) {
                bindImportantInfoEvent(eventView, info, catalogProvider.mediaUrl)
            }
        }

        // The event is handed to the market interactor before the market presenter binds index 0
        // into this holder's market view.
        marketInteractor.cacheData(event, false)
        marketPresenter.bindMarket(0, eventView.marketContractView)
    }

    override fun bindHeader(position: Int, view: CompetitionContract.HeaderView) {
        val pos = mapping[position]
        // Only the league index is used, so an event position also binds the header of its league.
        if (pos != null) {
            bindSection(pos.first, view)
        }
    }

    override fun bindSection(leaguePosition: Int, view: CompetitionContract.HeaderView) {
        val league = data[leaguePosition]

        // Without a sport, the sport fields are hidden instead of set.
        league.sport?.let {
            view.setSportName(it.name)
            view.setSportIcon(it.code)
        } ?: view.hideSport()

        view.setLeagueName(league.name)
    }

    override fun tap(position: Int) {
        val pos = mapping[position]
        // Taps on header rows are ignored.
        if (pos != null && pos.second != null) {
            tap(pos.first, pos.second!!)
        }
    }

    override fun tap(leaguePosition: Int, position: Int) {
        val event = data[leaguePosition].events[position]
        router.showDetail(event)
    }

    override fun receiveFilterUpdate() {
        // Every filter change triggers a full reload, which rebuilds the mapping.
        getCompetitionData()
    }
}
