/*
 * Builds one flat list for the match screen: an optional collapsible live section on top, then
 * titled groups of events, then a footer row. getItemCount, getMatchType and the onBindMatchData
 * overloads share the same position arithmetic. The live block uses index 0 as its header and 1..n
 * as its rows, and each matchData group takes one header row plus its events. Live rows are
 * handled by an injected live presenter, which is bound with this object as its view, so its
 * refresh, badge and error callbacks are passed on to the match view.
 */
package fr.taltanix.enligne.technical.presenter

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.appcommon.di.parametersOf
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.datas.models.LegacyEventModel
import fr.taltanix.enligne.listeners.DataProviderListener
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.technical.contract.LegacyEventContract
import fr.taltanix.enligne.technical.contract.LegacyImportantEventContract
import fr.taltanix.enligne.technical.contract.MatchContract

abstract class AbstractMatchPresenter : GenericPresenter<MatchContract.View>(),
    MatchContract.Presenter, LiveContract.View, DataProviderListener<List<LegacyEventModel>> {
    protected var loading = false
    /**
     * Read only through .value in getLivePresenter, so it resolves on first use; the parameter
     * lambda reads the abstract location, which the subclass supplies.
     */
    private val livePresenterLazy =
        DIConfigManager.diConfig.inject<LiveContract.Presenter>({ parametersOf(location) })
    /**
     * Keyed by location plus a pre-match suffix, so it is resolved with a different parameter than
     * the live presenter.
     */
    private val marketPresenterLazy =
        DIConfigManager.diConfig.inject<MarketListContract.Presenter>({
            parametersOf(
                "${location}_pre_match"
            )
        })
    private val marketInteractorLazy =
        DIConfigManager.diConfig.inject<MarketContract.Interactor>({ emptyParametersHolder() })
    private var liveIsOpen: Boolean = true
    /**
     * Starts true, so the live section adds no rows until getLiveData clears it.
     */
    private var liveIsHidden: Boolean = true

    /**
     * Each pair is a group title and its events; a group takes list.size + 1 rows because of its
     * header.
     */
    protected val matchData: MutableList<Pair<String, MutableList<LegacyEventModel>>> = ArrayList()

    abstract val location: String

    /**
     * Registers this object as the live presenter's view so that its callbacks below reach the
     * match view.
     */
    override fun bindView(view: MatchContract.View) {
        super.bindView(view)
        getLivePresenter().bindView(this)
    }

    override fun unbindView() {
        // The live presenter is released before the base class drops the view.
        getLivePresenter().unbindView()
        super.unbindView()
    }

    protected fun getLiveData(dataFilteringFunction: ((LiveModel) -> Boolean)?) {
        liveIsHidden = false
        getLivePresenter().getLiveData(dataFilteringFunction)
    }

    override fun stopRefreshLive() {
        getLivePresenter().stopRefreshLive()
    }

    // One extra row for the footer; when empty, the no-data row plus the footer
    override fun getItemCount(): Int = (getLiveItemCountWithHeader() + getMatchCount()).run {
        // Example: 3 expanded live rows plus header give 4, and groups of 2 and 1 events give 3 +
        // 2 = 5, so 9 + 1 = 10. When both are 0 the result is 2: NO_DATA at 0 and FOOTER at 1.
        if (this == 0) {
            2
        } else this + 1
    }

    override fun getLiveCount(): Int = getLivePresenter().getCount()

    private fun getLiveItemCount(): Int =
        if (liveIsOpen && !liveIsHidden) getLivePresenter().getCount() else 0

    private fun getLiveItemCountWithHeader(): Int =
        if (getLivePresenter().getCount() == 0 || liveIsHidden) 0 else getLiveItemCount() + 1

    override fun getMatchCount(): Int =
        matchData.sumBy { (_, list) -> list.size + 1 }

    override fun openLive(show: Boolean) {
        // Does nothing when the state is unchanged; the live count lets the view expand or
        // collapse that many rows.
        if (liveIsOpen == show) return
        liveIsOpen = show
        view?.updateCollapsingLiveData(show, getLivePresenter().getCount())
    }

    override fun hideLive() {
        // Only getLiveData sets liveIsHidden back to false.
        if (liveIsHidden) return
        liveIsHidden = true
        view?.updateLiveData()
    }

    override fun isLiveOpen() = liveIsOpen

    override fun isLiveHidden() = liveIsHidden

    override fun getMatchType(position: Int): MatchContract.MatchType {
        return when {
            // Without a live block, position 0 is the first group's header, because offset starts
            // at 0 in the else branch.
            position == 0 -> if (getLiveItemCountWithHeader() > 0 || getMatchCount() > 0) MatchContract.MatchType.HEADER else MatchContract.MatchType.NO_DATA
            position <= getLiveItemCount() -> when (getLivePresenter().getLiveType(position - 1)) {
                LiveContract.LiveType.LIVE_RANK -> MatchContract.MatchType.LIVE_RANK
                LiveContract.LiveType.LIVE_TWO_OUTCOMES -> MatchContract.MatchType.LIVE_TWO_OUTCOMES
                LiveContract.LiveType.LIVE_WIN_DRAW_WIN -> MatchContract.MatchType.LIVE_WIN_DRAW_WIN
                LiveContract.LiveType.IMPORTANT_LIVE_RANK -> MatchContract.MatchType.IMPORTANT_LIVE_RANK
                LiveContract.LiveType.IMPORTANT_LIVE_TWO_OUTCOMES -> MatchContract.MatchType.IMPORTANT_LIVE_TWO_OUTCOMES
                LiveContract.LiveType.IMPORTANT_LIVE_WIN_DRAW_WIN -> MatchContract.MatchType.IMPORTANT_LIVE_WIN_DRAW_WIN
            }
            else -> {
                // Example with 3 expanded live rows: offset is 4, so a group of 2 has its header
                // at 4 and events at 5 and 6, and the next offset is 7. A position past every
                // group is FOOTER.
                var offset = getLiveItemCountWithHeader()
                for ((_, list) in matchData) {
                    when {
                        position == offset -> return MatchContract.MatchType.HEADER
                        position > offset && position <= (offset + list.size) -> return when (LegacyEventContract.getEventType(
                            list[position - offset - 1]
                        )) {
                            LegacyEventContract.EventType.EVENT_RANK -> MatchContract.MatchType.EVENT_RANK
                            LegacyEventContract.EventType.EVENT_TWO_OUTCOMES -> MatchContract.MatchType.EVENT_TWO_OUTCOMES
                            LegacyEventContract.EventType.EVENT_WIN_DRAW_WIN -> MatchContract.MatchType.EVENT_WIN_DRAW_WIN
                            LegacyEventContract.EventType.IMPORTANT_EVENT_RANK -> MatchContract.MatchType.IMPORTANT_EVENT_RANK
                            LegacyEventContract.EventType.IMPORTANT_EVENT_TWO_OUTCOMES -> MatchContract.MatchType.IMPORTANT_EVENT_TWO_OUTCOMES
                            LegacyEventContract.EventType.IMPORTANT_EVENT_WIN_DRAW_WIN -> MatchContract.MatchType.IMPORTANT_EVENT_WIN_DRAW_WIN
                        }
                        else -> offset += list.size + 1
                    }
                }
                return MatchContract.MatchType.FOOTER
            }
        }
    }

    override fun onBindMatchData(position: Int, view: MatchContract.HeaderView) {
        // Position 0 is the live header only when a live block exists; otherwise the loop matches
        // the first group's header at offset 0.
        if (position == 0 && getLiveItemCountWithHeader() > 0) {
            view.setTitle("En direct")
            view.setCount("(${getLivePresenter().getCount()})")
            view.setBackground(R.color.corpo_red)
            // Tapping the live header toggles expand and collapse through openLive.
            view.setClick { openLive(!liveIsOpen) }
            view.setIsOpen(liveIsOpen)
        } else {
            var offset = getLiveItemCountWithHeader()
            for ((title, list) in matchData) {
                if (position == offset) {
                    view.setTitle(title)
                    view.hideCount()
                    view.setBackground(R.color.corpo_dark_blue)
                    view.setClick { }
                    view.hideArrow()
                    return
                } else offset += list.size + 1
            }
        }

    }

    override fun onBindMatchData(position: Int, view: LiveContract.ViewHolder) {
        // Live rows start at index 1, so the shift removes the live header.
        getLivePresenter().onBindLiveData(position - 1, view)
    }

    override fun onBindMatchData(position: Int, view: LegacyEventContract.ViewHolder) {
        var offset = getLiveItemCountWithHeader()
        for ((_, list) in matchData) {
            if (position > offset && position <= (offset + list.size)) {
                val event = list[position - offset - 1]
                EventPresenter(view).onBindEvent(event)

                // Event important
                if (event.isImportant() && view is LegacyImportantEventContract.View) {
                    ImportantEventPresenter(view).onBindEventImportant(event.getImportantInfo())
                }
                // End event important

                getMarketInteractor().cacheData(event.toEventModel(), false)
                getMarketPresenter().bindMarket(0, view.marketContractView)
                return
            } else offset += list.size + 1
        }
    }

    override fun tap(type: Int, position: Int) {
        // Compares by ordinal and reacts only to live row types; taps on headers, events and the
        // footer are ignored.
        if (type == MatchContract.MatchType.IMPORTANT_LIVE_RANK.ordinal ||
            type == MatchContract.MatchType.IMPORTANT_LIVE_TWO_OUTCOMES.ordinal ||
            type == MatchContract.MatchType.IMPORTANT_LIVE_WIN_DRAW_WIN.ordinal ||
            type == MatchContract.MatchType.LIVE_RANK.ordinal ||
            type == MatchContract.MatchType.LIVE_TWO_OUTCOMES.ordinal ||
            type == MatchContract.MatchType.LIVE_WIN_DRAW_WIN.ordinal
        ) {
            val livePosition = position - 1
            // Skips indices that are outside the live presenter's current count.
            if (livePosition < getLivePresenter().getCount()) getLivePresenter().tap(
                livePosition
            )
        }
    }

    override fun updateLiveData() {
        view?.updateLiveData()
    }

    override fun updateBadgeBar(count: Int) {
        view?.updateLiveBottomBarCount(count)
    }

    override fun errorLive(message: String) {
        view?.errorMatch(message)
    }

    /**
     * DataProviderListener errors go to the same errorMatch as live errors.
     */
    override fun onError(message: String) {
        view?.errorMatch(message)
    }

    private fun getLivePresenter(): LiveContract.Presenter = livePresenterLazy.value
    private fun getMarketInteractor(): MarketContract.Interactor = marketInteractorLazy.value
    private fun getMarketPresenter(): MarketListContract.Presenter = marketPresenterLazy.value

}
