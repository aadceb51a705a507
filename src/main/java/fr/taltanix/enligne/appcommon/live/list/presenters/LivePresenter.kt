/*
 * Drives a live list view: while a view is bound the presenter observes the interactor, and each
 * success replaces data, which backs getCount, getLiveType, onBindLiveData and tap. A row's type
 * comes from its first market style and whether it carries important info. Binding fills the row,
 * then the important-info block, then caches the event and binds its market view. Errors other
 * than cancellation reach the view with an empty message.
 */
package fr.taltanix.enligne.appcommon.live.list.presenters

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.event.list.contracts.ImportantEventContract
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.live.list.presenters.extensions.bindImportantInfoLive
import fr.taltanix.enligne.appcommon.live.list.presenters.extensions.bindLive
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.platform.impl.doInMain

class LivePresenter(
	val diConfig: DIConfig,
	private val marketPresenter: MarketListContract.Presenter,
	private val liveInteractor: LiveContract.Interactor,
	private val userRepository: UserContract.Repository,
	private val router: RouterContract.Detail,
	private val marketInteractor: MarketContract.Interactor,
	private val timeProvider: PlatformContract.TimeProvider,
	private val catalogProvider: CatalogContract.Provider
): BasePresenter<LiveContract.View>(), LiveContract.Presenter, LiveContract.Observer {

	/**
	 * Replaced only on the main thread in success; adapter positions index into it.
	 */
	private var data: List<LiveModel> = listOf()

	override fun getCount(): Int = data.size

	override fun bindView(view: LiveContract.View) {
		super.bindView(view)

		// Updates reach this presenter only between here and the detach in unbindView.
		liveInteractor.attach(this)
	}

	override fun unbindView() {
		liveInteractor.detach()

		super.unbindView()
	}

	override fun getLiveData(dataFilteringFunction: ((LiveModel) -> Boolean)?) {
		liveInteractor.getLives(dataFilteringFunction)
	}

	override fun stopRefreshLive() {
		liveInteractor.stopRefreshLive()
	}

	/**
	 * Example: first market TWO_OUTCOMES with important info gives IMPORTANT_LIVE_TWO_OUTCOMES;
	 * other styles give the rank types.
	 */
	override fun getLiveType(position: Int): LiveContract.LiveType {
		// Unlike tap, no bounds check: position must be within data.
		val liveData = data[position]
		if (liveData.event.markets.isNotEmpty()) {
			return when (liveData.event.markets.first().style) {
				MarketListContract.MarketType.WIN_DRAW_WIN ->
					if (liveData.event.importantInfo != null) LiveContract.LiveType.IMPORTANT_LIVE_WIN_DRAW_WIN
					else LiveContract.LiveType.LIVE_WIN_DRAW_WIN
				MarketListContract.MarketType.TWO_OUTCOMES ->
					if (liveData.event.importantInfo != null) LiveContract.LiveType.IMPORTANT_LIVE_TWO_OUTCOMES
					else LiveContract.LiveType.LIVE_TWO_OUTCOMES

				else -> if (liveData.event.importantInfo != null) LiveContract.LiveType.IMPORTANT_LIVE_RANK
					else LiveContract.LiveType.LIVE_RANK
			}
		}
		// Events without markets are shown as rank rows.
		return if (liveData.event.importantInfo != null) LiveContract.LiveType.IMPORTANT_LIVE_RANK
		else LiveContract.LiveType.LIVE_RANK
	}

	override fun onBindLiveData(position: Int, liveView: LiveContract.ViewHolder) {
		val liveData = data[position]
		bindLive(
			liveView,
			liveData,
			timeProvider,
			catalogProvider.teamSeparator,
            userRepository.isConnected()
		)

		liveData.event.importantInfo?.let {
            // The info is bound only if the holder implements the important-event holder;
            // otherwise it is ignored.
            if (liveView is ImportantEventContract.ViewHolder) {
                bindImportantInfoLive(
                    liveView,
                    it,
                    catalogProvider.mediaUrl
                )
            }
		}

		// The cache is refreshed for each row just before its market view is bound, always with
		// index 0 rather than the list position.
		marketInteractor.cacheData(liveData.event, true)
		marketPresenter.bindMarket(0, liveView.marketContractView)
	}

	override fun tap(position: Int) {
        // Out-of-range positions such as -1 are ignored.
        if (position > -1 && position < data.size) {
            val liveData = data[position]
            router.showDetail(liveData)
        }
    }
	
	override suspend fun success(data: List<LiveModel>, realCount: Int) {
		// Data is swapped and the view refreshed on the main thread, so no layout sees the list
		// change before it is told.
		doInMain {
			this.data = data
			view?.updateLiveData()
			// The badge shows realCount, which can differ from data.size.
			view?.updateBadgeBar(realCount)
		}
	}

	override suspend fun error(pselError: PselError) {
		// Cancelled requests end silently without notifying the view.
		if(pselError != PselError.CANCELLED) {
			doInMain { view?.errorLive("") }
		}
	}
}
