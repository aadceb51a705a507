/*
 * Presents one sport's match list. Live events are filtered by the selected sport and by the
 * competition or favorite filters, while match data is requested page by page from
 * MatchSportProvider and grouped into date-labelled sections in matchData. getMatchData resets
 * paging and loads page 0 on a background coroutine, and loadMore asks for the next page.
 * onSuccess takes each page, clearing old sections unless a load-more is in progress. The loading
 * flag stops a load-more while another request is open, and ids caches the request ids until a
 * forced refresh rebuilds them.
 */
package fr.taltanix.enligne.technical.presenter

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.appcommon.favorite.contracts.FavoriteContract
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.common.Utils
import fr.taltanix.enligne.datas.CompetitionsFilterProvider
import fr.taltanix.enligne.datas.EptProvider
import fr.taltanix.enligne.datas.MatchSportProvider
import fr.taltanix.enligne.datas.models.LegacyEventModel
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.technical.contract.NoDataContract
import fr.taltanix.enligne.technical.contract.SportMatchContract
import fr.taltanix.enligne.technical.proxies.CatalogProxy

import java.util.Locale
import java.util.SortedMap
import java.util.TreeMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.LocalDate

class SportMatchPresenter : AbstractMatchPresenter(), SportMatchContract.Presenter {

	override val location: String get() {
		return "sport"
	}

	override fun getLiveData() {
		// Keeps a live event only if its code matches the selected sport and either no filter is
		// active, its parent id is among the selected ids, or favorites are selected and that
		// parent is a favorite. The parent id is parsed after dropping its first character, so
		// "s42" gives 42.
		val dataFilteringFunction: (LiveModel) -> Boolean = filter@{ liveModel ->
			if (EptProvider.sportSelected.code == liveModel.event.code) {
				if (CompetitionsFilterProvider.instance.selectedSportIds.isEmpty() && !CompetitionsFilterProvider.instance.favoriteIsSelected) {
					return@filter true
				} else if (CompetitionsFilterProvider.instance.selectedSportIds.contains(java.lang.Long.valueOf(liveModel.event.parent.substring(1)))) {
					return@filter true
				} else if (CompetitionsFilterProvider.instance.favoriteIsSelected) {
					// the interactor is registered under its outer and simple class name
					val names = FavoriteContract.Interactor::class.qualifiedName?.split(".")
							?: throw AssertionError("not compatible with anonymous class")
					// Joining the last two segments of "…FavoriteContract.Interactor" gives the
					// key "FavoriteContractInteractor".
					val interactor = DIConfigManager.diConfig.get(names[names.size - 2] + names[names.size - 1], "default") { emptyParametersHolder() } as FavoriteContract.Interactor
					if (interactor.isFavorite(java.lang.Long.valueOf(liveModel.event.parent.substring(1)))) {
						return@filter true
					}
				}
			}
			false
		}
		super.getLiveData(dataFilteringFunction)
	}

	override fun getMatchData(forceToRefresh: Boolean) {
		loadMore = false
		loading = true
		// A fresh load restarts at page 0 and re-enables load-more until onSuccess finds the last
		// page.
		pageIndex = 0
		view?.setLoadMore(true)

		GlobalScope.launch(Dispatchers.Default) {
			// forceToRefresh also goes to getIds, so a forced load rebuilds the id list before
			// requesting.
			MatchSportProvider().getAsync(this@SportMatchPresenter, forceToRefresh, 0, getIds(forceToRefresh))
		}
	}

	override fun loadMore() {
		// Skips the call while a request is open, so pageIndex is not advanced twice for one page.
		if (loading) {
			return
		}
		loadMore = true
		loading = true
		// The pre-increment makes pageIndex the page being requested, which the end-of-data check
		// in onSuccess relies on.
		MatchSportProvider().getAsync(this, true, ++pageIndex, getIds(false))
	}

	override fun onSuccess(values: List<LegacyEventModel>) {
		if (!loadMore) {
			matchData.clear()
			view?.clearMatchData()
		}
		// Load-more stops on a short page or once all events are covered: with 20 per page and 50
		// events, page 2 gives 20 * 3 = 60 >= 50.
		if (values.size < CatalogProxy().numberOfEventsPerPage.get().toInt() || CatalogProxy().numberOfEventsPerPage.get().toInt() * (pageIndex + 1) >= Utils.numberOfEvents) {
			view?.setLoadMore(false)
		}
		if (values.isNotEmpty()) {
			val sortedMatch = groupByDate(values)
			for (keyDate in sortedMatch.keys) {

				val eventModelList = ArrayList<LegacyEventModel>()
				for (eventModel in sortedMatch[keyDate] ?: emptyList<LegacyEventModel>()) {
					eventModelList.add(eventModel)
				}

				if (eventModelList.size > 0) {
					// If a page boundary splits a day, its events join the last section instead of
					// repeating the label.
					if (matchData.size > 0 && matchData.last().first == getRelativeDate(keyDate)) {
						matchData.last().second.addAll(eventModelList)
					} else {
						matchData.add(Pair(getRelativeDate(keyDate), eventModelList))
					}
				}
			}
		}
		// loading is cleared only here, so it stays set until the provider reports success.
		loading = false
		view?.updateMatchData(values.size)
	}

	override fun onBindMatchData(view: NoDataContract.View) {
		view.setContent(AppApplication.application.getString(R.string.default_sport_message))
	}

	/**
	 * TreeMap keeps the date keys ascending, so sections are added in date order.
	 */
	private fun groupByDate(events: List<LegacyEventModel>): SortedMap<LocalDate, MutableList<LegacyEventModel>> {
		val eventsByDate = TreeMap<LocalDate, MutableList<LegacyEventModel>>()
		for (event in events) {
			val curDate = LocalDate(event.date)
			var list: MutableList<LegacyEventModel>? = eventsByDate[curDate]
			if (list == null) {
				list = ArrayList()
				eventsByDate[curDate] = list
			}
			list!!.add(event)
		}
		return eventsByDate
	}

	private fun getRelativeDate(date: LocalDate): String {
		val today = DateTime(DateTimeZone.UTC).toLocalDate()
		val days = Days.daysBetween(today, date)
		// Gives "Aujourd'hui" for today's date, otherwise French day and month names with
		// capitals, such as "Lundi 5 Mars".
		return if (days.getDays() == 0) {
			"Aujourd'hui"
		} else {
			val day = date.dayOfWeek().getAsText(Locale.FRANCE)
			val month = date.monthOfYear().getAsText(Locale.FRANCE)
			day.substring(0, 1).toUpperCase() + day.substring(1) + " " + date.dayOfMonth + " " + month.substring(0, 1).toUpperCase() + month.substring(1)
		}
	}

	private fun getIds(force: Boolean): List<String>  {
		// The cached ids are rebuilt only when the list is empty or a refresh is forced.
		if (ids.isEmpty() || force) {
			if (force) {
				ids.clear()
			}
			if (CompetitionsFilterProvider.instance.favoriteIsSelected) {
				// the interactor is registered under its outer and simple class name
				val names = FavoriteContract.Interactor::class.qualifiedName?.split(".")
						?: throw AssertionError("not compatible with anonymous class")
				val interactor = DIConfigManager.diConfig.get(names[names.size - 2] + names[names.size - 1], "default") { emptyParametersHolder() } as FavoriteContract.Interactor
				for (path in EptProvider.sportSelected.deepestPaths) {
					if (interactor.isFavorite(path.id)) {
						ids.add(path.id.toString())
					}
				}
				// If no competition of the sport is a favorite, the request falls back to the
				// whole sport's code.
				if (ids.isEmpty()) {
					ids.add(EptProvider.sportSelected.code)
				}
			} else if (CompetitionsFilterProvider.instance.selectedSportIds.isNotEmpty()) {
				for (id in CompetitionsFilterProvider.instance.selectedSportIds) {
					ids.add(java.lang.Long.valueOf(id).toString())
				}
			} else {
				ids.add(EptProvider.sportSelected.code)
			}
		}
		return ids
	}

	private var loadMore: Boolean = false
	private var pageIndex: Int = 0
	private val ids = ArrayList<String>()
}
