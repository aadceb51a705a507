/*
 * Drives the calendar screen's paged match list: getMatchData starts page zero for a date,
 * loadMore fetches the next page for that date, and onSuccess replaces or extends the grouped data
 * before notifying the view. The loading flag blocks overlapping page requests. getMatchData must
 * run before loadMore, since only it sets currentDate.
 */
package fr.taltanix.enligne.technical.presenter

import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.common.Utils
import fr.taltanix.enligne.datas.EptFilterProvider
import fr.taltanix.enligne.datas.MatchCalendarProvider
import fr.taltanix.enligne.datas.models.LegacyEventModel
import fr.taltanix.enligne.technical.contract.CalendarMatchContract
import fr.taltanix.enligne.technical.contract.NoDataContract
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Date

class CalendarMatchPresenter : AbstractMatchPresenter(), CalendarMatchContract.Presenter {
    private var loadMore: Boolean = false
    private var pageIndex: Int = 0
    private lateinit var currentDate: Date
    override val location: String = "calendrier"

    override fun getLiveData() {
        if (EptFilterProvider.instance.selectedSportIds.isEmpty()) {
            super.getLiveData(null)
        } else {
            // The parent's first character is dropped and the rest is parsed as a sport id, so a
            // parent such as "x42" matches sport 42; a non-numeric remainder makes toLong throw.
            super.getLiveData { eventInfoModel -> EptFilterProvider.instance.selectedSportIds.contains(eventInfoModel.event.parent.substring(1).toLong()) }
        }
    }

    override fun getMatchData(forceToRefresh: Boolean, date: Date) {
        loadMore = false
        loading = true
        pageIndex = 0
        currentDate = date
        view?.let {
            it.setLoadMore(true)
        }
        // With loadMore left false, onSuccess clears earlier data.
        MatchCalendarProvider().getAsync(this, forceToRefresh, currentDate, pageIndex, EptFilterProvider.instance.optimizedSelectedEptIds)
    }

    override fun loadMore() {
        if (loading) return
        loadMore = true
        loading = true
        // Page and date are captured before launching, so the coroutine keeps this request's
        // values even if getMatchData resets them meanwhile.
        val page = ++pageIndex
        val date = currentDate
        GlobalScope.launch(Dispatchers.Default) {
            MatchCalendarProvider().getAsync(this@CalendarMatchPresenter, true, date, page, EptFilterProvider.instance.optimizedSelectedEptIds)
        }
    }

    override fun onSuccess(values: List<LegacyEventModel>) {
        if (!loadMore) {
            matchData.clear()

            view?.let {
                it.clearMatchData()
            }
        }

        // Paging stops on a short page or once pages fetched reach the total; e.g. 20 per page at
        // index 2 with 55 events gives 20*3=60 ≥ 55.
        if (values.size < CatalogProxy().numberOfEventsPerPage.get() || CatalogProxy().numberOfEventsPerPage.get() * (pageIndex + 1) >= Utils.numberOfEvents) {
            view?.let {
                it.setLoadMore(false)
            }
        }

        if (values.isNotEmpty()) {
            val valueListFilteredComingEvents = mutableListOf<LegacyEventModel>()
            values.forEach {
                // Only events dated after now are kept, all in one "A venir" group that later
                // pages append to.
                if (it.date.time > Date().time) valueListFilteredComingEvents.add(it)
            }

            if (matchData.isEmpty()) {
                matchData.add(Pair("A venir", valueListFilteredComingEvents))
            } else {
                matchData.last().second.addAll(valueListFilteredComingEvents)
            }
        }

        loading = false

        view?.let {
            it.updateMatchData(values.size)
        }
    }

    override fun onBindMatchData(view: NoDataContract.View) {
        view.setContent(AppApplication.application.getString(R.string.default_calendar_message))
    }
}
