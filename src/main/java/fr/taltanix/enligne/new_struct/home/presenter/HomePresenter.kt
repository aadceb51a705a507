/*
 * Presents the home screen as one flat list built from four sub-presenters: a bonus row, up to
 * five news rows, an advert row, a live section, a best section and a footer. It binds itself as
 * the view of each sub-presenter, so their callbacks land here. Those callbacks drive a chained
 * load: adverts, then lives, then best, with a state field recording how far the chain got. Row
 * positions are recomputed on every call from the sub-presenters' current counts, so getItemCount,
 * getHomeType, onBindHomeData and tap must use the same offset arithmetic. Dependencies come from
 * the shared DI config through the private helpers declared before the class.
 */
package fr.taltanix.enligne.new_struct.home.presenter

import android.content.Intent
import android.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.advert.contracts.AdvertContract
import fr.taltanix.enligne.appcommon.best.contracts.BestContract
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.di.DIParameters
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.appcommon.di.parametersOf
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.news.contracts.NewsContract
import fr.taltanix.enligne.appcommon.obsolescence.contracts.ObsolescenceContract
import fr.taltanix.enligne.appcommon.settings.contracts.SettingsContract
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.new_struct.home.contract.HomeContract
import fr.taltanix.enligne.technical.contract.SharedPreferencesContract
import fr.taltanix.enligne.technical.presenter.GenericPresenter
import fr.taltanix.enligne.ui.activities.CalendarActivity
import fr.taltanix.enligne.ui.adapters.viewholders.FooterViewHolder

/**
 * DI key of a type: the last two segments of its qualified name.
 */
private inline fun <reified T : Any> diKey(): String {
    // For a nested type such as SettingsContract.Interactor, the last two parts are
    // "SettingsContract" and "Interactor", so the key is "SettingsContractInteractor". A type with
    // no qualified name, such as an anonymous or local class, throws instead.
    val parts = T::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")
    return parts[parts.size - 2] + parts[parts.size - 1]
}

/**
 * Returns the DI config's lazy holder for the type's key under the "default" qualifier. The
 * parameters lambda defaults to an empty holder, and the result is cast to Lazy<T> without a
 * check.
 */
@Suppress("UNCHECKED_CAST")
private inline fun <reified T : Any> inject(noinline parameters: () -> DIParameters = { emptyParametersHolder() }): Lazy<T> =
        DIConfigManager.diConfig.inject(diKey<T>(), "default", parameters) as Lazy<T>

/**
 * Unlike inject, resolves the type through the DI config at once, each time it is called.
 */
private inline fun <reified T : Any> get(noinline parameters: () -> DIParameters = { emptyParametersHolder() }): T =
        DIConfigManager.diConfig.get(diKey<T>(), "default", parameters) as T

/**
 * Presenter of the home screen
 *
 * @property sharedPreferencesContract The shared preferences contract to manage
 */
class HomePresenter
/**
 * Creates the presenter and initialize information
 */
    : GenericPresenter<HomeContract.View>(),
        HomeContract.Presenter,
        NewsContract.View,
        AdvertContract.View,
        LiveContract.View,
        BestContract.View {
    private var sharedPreferencesContract: SharedPreferencesContract? = null
    // These dependencies are lazy delegates, so each one is looked up on first access, which for
    // the sub-presenters is bindView.
    private val settingsInteractor by inject<SettingsContract.Interactor>()
    private val newsPresenter by inject<NewsContract.Presenter>()
    // The live presenter is created with the parameter "home".
    private val livePresenter by inject<LiveContract.Presenter> { parametersOf("home") }
    private val advertPresenter by inject<AdvertContract.Presenter>()
    private val bestPresenter by inject<BestContract.Presenter>()
    private val contextRepository by inject<ContextContract.Repository>()
    // This has a custom getter with no backing field, so every access resolves the interactor
    // again through the DI config.
    private val obsolescenceInteractor: ObsolescenceContract.Interactor
        get() = get()

    // Does nothing when checkVersion is false or when no view is bound.
    override fun ifNeedShowObsolescenceView() {
        if (obsolescenceInteractor.checkVersion()) view?.showObsolescenceView()
    }

    // Records how far the load chain has got. getHomeData sets ADVERT, updateAdvertData sets LIVE,
    // updateLiveData sets BEST while reload is set, and updateBestData sets END.
    // checkDataIntegrity resumes from this value.
    private var state = HomeContract.HomeState.NONE
    // While true, the next updateLiveData also starts the best fetch. It is then cleared, so later
    // live refreshes do not fetch best again.
    private var reload = true
    // The tags of the last adverts request, which a retry asks for again.
    private var advertTags = listOf(AdvertContract.AdvertType.ADVERT)

    // Caps the news rows at maxNews. For example, 8 news give 5 rows and 3 news give 3 rows.
    private fun getNewsCount(): Int = if (newsPresenter.getCount() > maxNews) maxNews else newsPresenter.getCount()
    // With more than maxLive lives the section is always 8 rows: a header, a more-live row, five
    // lives and another more-live row. With 1 to 5 lives it is one header plus the lives, so 3
    // lives give 4 rows. No lives give no rows, not even a header.
    private fun getLiveCount(): Int = if (livePresenter.getCount() > maxLive) 8
    else if (livePresenter.getCount() > 0) livePresenter.getCount() + 1 else 0

    // One header row plus every best item, with no cap. No items give no rows.
    private fun getBestCount(): Int = if (bestPresenter.count > 0) bestPresenter.count + 1 else 0
    // Ranges from 0 to 2: one row for the bonus and one for the advert, each counted only when
    // advertPresenter says it should be shown.
    private fun getAdvertCount(): Int {
        val isBonusPresent = if (isBonusPresent()) 1 else 0
        val isAdvertPresent = if (isAdvertPresent()) 1 else 0
        return isBonusPresent + isAdvertPresent
    }

    private fun isAdvertPresent(): Boolean = advertPresenter.shouldDisplay(AdvertContract.AdvertType.ADVERT)
    private fun isBonusPresent(): Boolean = advertPresenter.shouldDisplay(AdvertContract.AdvertType.BONUS)

    // The bonus, when shown, takes position 0 and pushes every news row down by one.
    private fun getNewsOffset(): Int {
        return if (isBonusPresent()) 1 else 0
    }

    // Without a header this is the position of the live header row, just after the news and
    // adverts. withHeader adds the 1 or 2 leading rows, so that position minus the result is an
    // index in the live list. For example, with a bonus, an advert and 5 news the live header sits
    // at 7. With 3 lives the first live is at 8, which is index 0.
    private fun getLiveOffset(withHeader: Boolean = false): Int {
        val newsCount = getNewsCount()
        val advertCount = getAdvertCount()

        val headerCount = if (withHeader) {
            if (livePresenter.getCount() > 5) 2 else 1
        } else 0
        return newsCount + advertCount + headerCount
    }

    // This is the position of the best header row, just after the live section. withHeader adds 1
    // to turn positions into best list indexes. Continuing the example, 3 lives give 4 live rows,
    // so the best header is at 11 and the first best item is at 12, which is index 0.
    private fun getBestOffset(withHeader: Boolean = false): Int {
        val liveOffset = getLiveOffset()
        val liveCount = getLiveCount()
        val headerCount = if (withHeader) 1 else 0

        return liveOffset + liveCount + headerCount
    }

    /**
     * View and presenter instances are bound.
     *
     * @param view The view to bind
     */
    override fun bindView(view: HomeContract.View) {
        // The superclass binds the home view first, so callbacks the sub-presenters make during
        // their own binding can already reach it.
        super.bindView(view)
        // This presenter is the view of every sub-presenter, so their update and error callbacks
        // come back to the methods below.
        this.newsPresenter.bindView(this)
        this.livePresenter.bindView(this)
        this.advertPresenter.bindView(this)
        this.bestPresenter.bindView(this)
        ifNeedShowObsolescenceView()

        // Records the home page in the context repository each time a view is bound.
        this.contextRepository.save(ContextContract.Page.HOME)
    }

    override fun bindSharedPreferencesView(sharedPreferencesContract: SharedPreferencesContract) {
        this.sharedPreferencesContract = sharedPreferencesContract
    }

    /**
     * View and presenter instances are unbound
     *
     */
    override fun unbindView() {
        // The sub-presenters are unbound before the home view is released.
        this.newsPresenter.unbindView()
        this.livePresenter.unbindView()
        this.advertPresenter.unbindView()
        this.bestPresenter.unbindView()
        super.unbindView()
    }

    override fun unbindSharedPreferencesView() {
        this.sharedPreferencesContract = null
    }

    override fun getHomeData(tags: List<AdvertContract.AdvertType>) {
        // Restarts the chain from the top: the news fetch runs on its own, and the advert result
        // leads on to lives and then best.
        reload = true
        this.newsPresenter.getNewsData()

        state = HomeContract.HomeState.ADVERT
        // Kept so that a retry after an advert error asks for the same tags.
        advertTags = tags
        advertPresenter.getAdvertData(tags)
    }

    override fun checkDataIntegrity(tags: List<AdvertContract.AdvertType>) {
        // Resumes loading from the stage reached so far instead of always reloading everything.
        when (this.state) {
            HomeContract.HomeState.NONE -> {
                reload = true
                getHomeData(tags)
            }
            HomeContract.HomeState.ADVERT -> {
                reload = true
                advertTags = tags
                advertPresenter.getAdvertData(tags)
            }
            // Lives are fetched again with reload set, so their callback goes on to fetch best.
            HomeContract.HomeState.LIVE -> {
                reload = true
                livePresenter.getLiveData()
            }
            // Best is fetched directly here, and reload is cleared so the following live callback
            // does not fetch best a second time.
            HomeContract.HomeState.BEST -> {
                bestPresenter.getBestData()

                reload = false
                livePresenter.getLiveData()
            }
            // The chain already finished, so only the lives are refreshed and best is left alone.
            HomeContract.HomeState.END -> {
                reload = false
                livePresenter.getLiveData()
            }
        }
    }

    /**
     * Callback when news data was fetch properly
     *
     */
    override fun updateNewsData() {
        this.view?.updateHomeData()
    }

    override fun updateAdvertData() {
        // A successful advert load moves the chain on to lives.
        this.state = HomeContract.HomeState.LIVE
        livePresenter.getLiveData()

        this.view?.updateHomeData()
    }

    /**
     * Callback when advert data is not fetch properly
     *
     */
    override fun errorAdvertData(message: String) {
        // The retry handed to the view fetches adverts again with the last tags. The state stays
        // ADVERT, so checkDataIntegrity would also retry them.
        this.view?.errorHome(message) {
            this.advertPresenter.getAdvertData(advertTags)
        }
    }

    override fun updateLiveData() {
        // Every live update, including later refreshes, also asks for the news again.
        newsPresenter.getNewsData()

        // Only the first live result after a reload starts the best fetch.
        if (reload) {
            reload = false
            this.state = HomeContract.HomeState.BEST
            bestPresenter.getBestData()
        }

        this.view?.updateHomeData()
    }

    override fun updateBadgeBar(count: Int) {
        this.view?.updateLiveBottomBarCount(count)
    }

    override fun errorLive(message: String) {
        // The retry refetches lives only. If reload is still set, their success then goes on to
        // fetch best.
        this.view?.errorHome(message) {
            this.livePresenter.getLiveData()
        }
    }

    override fun updateBestData() {
        // The flag passed here is true only after best data, the last stage of the chain.
        this.view?.updateHomeData(true)
        // Best data ends the chain, so checkDataIntegrity from now on only refreshes lives.
        this.state = HomeContract.HomeState.END
    }

    override fun errorBest(message: String) {
        this.view?.errorHome(message) {
            this.bestPresenter.getBestData()
        }
    }

    /**
     * Get the number of items displayed on the home screen, footer included.
     *
     * @return The item count
     */
    override fun getItemCount(): Int = getNewsCount() + getAdvertCount() + getLiveCount() + getBestCount() + 1

    // Branch order defines the layout. With a bonus, an advert, 5 news, 3 lives and 2 best items:
    // position 0 is the bonus, 1 to 5 are news, 6 is the advert, 7 is the live header, 8 to 10 are
    // lives, 11 is the best header, 12 and 13 are best items, and 14 is the footer. That makes 15
    // items, matching getItemCount.
    override fun getHomeType(position: Int): HomeContract.HomeType = when {
        (position == 0 && isBonusPresent()) -> HomeContract.HomeType.ADVERT
        // News indexes are the position minus the bonus offset, so position 1 maps to news 0 when
        // a bonus is shown.
        position < getNewsCount() + getNewsOffset() -> {
            when (this.newsPresenter.getNewsType(position - getNewsOffset())) {
                NewsContract.NewsType.IMPORTANT_LIVE_RANK -> HomeContract.HomeType.NEWS_IMPORTANT_LIVE_RANK
                NewsContract.NewsType.IMPORTANT_LIVE_TWO_OUTCOMES -> HomeContract.HomeType.NEWS_IMPORTANT_LIVE_TWO_OUTCOMES
                NewsContract.NewsType.IMPORTANT_LIVE_WIN_DRAW_WIN -> HomeContract.HomeType.NEWS_IMPORTANT_LIVE_WIN_DRAW_WIN
                NewsContract.NewsType.IMPORTANT_EVENT_RANK -> HomeContract.HomeType.NEWS_IMPORTANT_EVENT_RANK
                NewsContract.NewsType.IMPORTANT_EVENT_TWO_OUTCOMES -> HomeContract.HomeType.NEWS_IMPORTANT_EVENT_TWO_OUTCOMES
                NewsContract.NewsType.IMPORTANT_EVENT_WIN_DRAW_WIN -> HomeContract.HomeType.NEWS_IMPORTANT_EVENT_WIN_DRAW_WIN
                NewsContract.NewsType.OP_PROMO -> HomeContract.HomeType.OP_PROMO
            }
        }
        // The advert row comes straight after the last news row, and so it is the row just before
        // the live header.
        isAdvertPresent() && position == getNewsCount() + getNewsOffset() -> HomeContract.HomeType.ADVERT
        position < getLiveOffset() + getLiveCount() -> {
            // A live count above 6 happens only in the 8-row layout. There, relative rows 1 and 7
            // are more-live rows and rows 2 to 6 map to live indexes 0 to 4 through
            // getLiveOffset(true).
            when {
                (position - getLiveOffset()) == 0 -> {
                    HomeContract.HomeType.HEADER
                }
                (getLiveCount() > 6 && ((position - getLiveOffset()) == 1 || (position - getLiveOffset()) == getLiveCount() - 1)) -> {
                    HomeContract.HomeType.MORE_LIVE
                }
                else -> {
                    // Important live types share the row types of ordinary lives, so they are
                    // bound and tapped the same way.
                    when (this.livePresenter.getLiveType(position - getLiveOffset(true))) {
                        LiveContract.LiveType.LIVE_RANK -> HomeContract.HomeType.LIVE_RANK
                        LiveContract.LiveType.LIVE_TWO_OUTCOMES -> HomeContract.HomeType.LIVE_TWO_OUTCOMES
                        LiveContract.LiveType.LIVE_WIN_DRAW_WIN -> HomeContract.HomeType.LIVE_WIN_DRAW_WIN
                        LiveContract.LiveType.IMPORTANT_LIVE_RANK -> HomeContract.HomeType.LIVE_RANK
                        LiveContract.LiveType.IMPORTANT_LIVE_TWO_OUTCOMES -> HomeContract.HomeType.LIVE_TWO_OUTCOMES
                        LiveContract.LiveType.IMPORTANT_LIVE_WIN_DRAW_WIN -> HomeContract.HomeType.LIVE_WIN_DRAW_WIN
                    }
                }
            }
        }
        // Relative row 0 is the best header. Each later row maps to best index position minus
        // getBestOffset(true).
        position < getBestOffset() + getBestCount() -> {
            when {
                (position - getBestOffset()) == 0 -> HomeContract.HomeType.HEADER
                else -> when (this.bestPresenter.getEventType(position - getBestOffset(true))) {
                    EventContract.EventType.EVENT_RANK -> HomeContract.HomeType.BEST_EVENT_RANK
                    EventContract.EventType.EVENT_TWO_OUTCOMES -> HomeContract.HomeType.BEST_EVENT_TWO_OUTCOMES
                    EventContract.EventType.EVENT_WIN_DRAW_WIN -> HomeContract.HomeType.BEST_EVENT_WIN_DRAW_WIN
                    EventContract.EventType.IMPORTANT_EVENT_RANK -> HomeContract.HomeType.BEST_IMPORTANT_EVENT_RANK
                    EventContract.EventType.IMPORTANT_EVENT_TWO_OUTCOMES -> HomeContract.HomeType.BEST_IMPORTANT_EVENT_TWO_OUTCOMES
                    EventContract.EventType.IMPORTANT_EVENT_WIN_DRAW_WIN -> HomeContract.HomeType.BEST_IMPORTANT_EVENT_WIN_DRAW_WIN
                }
            }
        }
        else -> HomeContract.HomeType.FOOTER
    }

    /**
     * Binds the item at the given position to its view holder
     *
     * @param position Index of the item
     * @param holder View holder where data has to be binded
     *
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindHomeData(position: Int, holder: RecyclerView.ViewHolder) {
        // Dispatches on the holder's view type, compared with HomeType ordinals. A type that
        // matches no branch leaves the holder untouched.
        when (holder.itemViewType) {
            HomeContract.HomeType.LIVE_RANK.ordinal,
            HomeContract.HomeType.LIVE_TWO_OUTCOMES.ordinal,
            HomeContract.HomeType.LIVE_WIN_DRAW_WIN.ordinal -> {
                // Uses the same header-adjusted index as getHomeType, so the 8-row layout's two
                // leading rows are skipped.
                livePresenter.onBindLiveData(
                    position - getLiveOffset(true),
                    holder as LiveContract.ViewHolder
                )
            }
            HomeContract.HomeType.BEST_EVENT_RANK.ordinal,
            HomeContract.HomeType.BEST_EVENT_TWO_OUTCOMES.ordinal,
            HomeContract.HomeType.BEST_EVENT_WIN_DRAW_WIN.ordinal,
            HomeContract.HomeType.BEST_IMPORTANT_EVENT_RANK.ordinal,
            HomeContract.HomeType.BEST_IMPORTANT_EVENT_TWO_OUTCOMES.ordinal,
            HomeContract.HomeType.BEST_IMPORTANT_EVENT_WIN_DRAW_WIN.ordinal ->
                bestPresenter.onBindEventData(position - getBestOffset(true), holder as EventContract.ViewHolder)

            // News rows are bound as live-style or event-style holders depending on their type.
            // Both use the position minus the bonus offset as the index.
            HomeContract.HomeType.NEWS_IMPORTANT_LIVE_RANK.ordinal,
            HomeContract.HomeType.NEWS_IMPORTANT_LIVE_TWO_OUTCOMES.ordinal,
            HomeContract.HomeType.NEWS_IMPORTANT_LIVE_WIN_DRAW_WIN.ordinal ->
                newsPresenter.onBindLiveData(position - getNewsOffset(), holder as LiveContract.ViewHolder)
            HomeContract.HomeType.NEWS_IMPORTANT_EVENT_RANK.ordinal,
            HomeContract.HomeType.NEWS_IMPORTANT_EVENT_TWO_OUTCOMES.ordinal,
            HomeContract.HomeType.NEWS_IMPORTANT_EVENT_WIN_DRAW_WIN.ordinal ->
                newsPresenter.onBindEventData(position - getNewsOffset(), holder as EventContract.ViewHolder)

            HomeContract.HomeType.FOOTER.ordinal -> (holder as FooterViewHolder).init()
            // Only the bonus slot at position 0 binds as BONUS. Every other advert row binds as
            // ADVERT.
            HomeContract.HomeType.ADVERT.ordinal -> advertPresenter.onBindAdvertData(
                    holder as AdvertContract.ViewHolder,
                    if (position == 0 && isBonusPresent()) AdvertContract.AdvertType.BONUS else AdvertContract.AdvertType.ADVERT
            )
            HomeContract.HomeType.OP_PROMO.ordinal -> newsPresenter.onBindNewsData(
                    position - getNewsOffset(),
                    holder as NewsContract.ViewHolder
            )
            HomeContract.HomeType.MORE_LIVE.ordinal -> (holder as HomeContract.MoreLiveView).apply {
                // Shows the full live count, not the five shown rows. For example, 7 lives give
                // "(7)".
                setLiveNumber("(${livePresenter.getCount()})")
                setClick {
                    // Opens CalendarActivity from the value handed to the click callback.
                    val i = Intent(it, CalendarActivity::class.java)
                    it.startActivity(i)
                }
            }
            HomeContract.HomeType.HEADER.ordinal -> (holder as HomeContract.HeaderView).apply {
                // The same header holder serves both sections, and its position picks the label. A
                // header matching neither test keeps whatever text and background it already had.
                when {
                    (position == getLiveOffset() && livePresenter.getCount() > 0) -> {
                        setText(holder.itemView.context.getString(R.string.live))
                        setBackground(R.color.corpo_red)
                    }
                    (position == getBestOffset() && bestPresenter.count > 0) -> {
                        setText(holder.itemView.context.getString(R.string.do_not_miss))
                        setBackground(R.color.corpo_dark_blue)
                    }
                }
            }
        }
    }

    // Only news, live and best event rows react. Headers, more-live rows, adverts, OP_PROMO rows
    // and the footer fall through with no action.
    override fun tap(type: Int, position: Int) {
        when {
            type == HomeContract.HomeType.NEWS_IMPORTANT_LIVE_RANK.ordinal ||
                    type == HomeContract.HomeType.NEWS_IMPORTANT_LIVE_TWO_OUTCOMES.ordinal ||
                    type == HomeContract.HomeType.NEWS_IMPORTANT_LIVE_WIN_DRAW_WIN.ordinal ||
                    type == HomeContract.HomeType.NEWS_IMPORTANT_EVENT_RANK.ordinal ||
                    type == HomeContract.HomeType.NEWS_IMPORTANT_EVENT_TWO_OUTCOMES.ordinal ||
                    type == HomeContract.HomeType.NEWS_IMPORTANT_EVENT_WIN_DRAW_WIN.ordinal -> {
                // The computed index must fall from 0 to below the sub-presenter's count before
                // the tap is forwarded.
                if (-1 < position - getNewsOffset() && position - getNewsOffset() < newsPresenter.getCount()) newsPresenter.tap(position - getNewsOffset())
            }

            type == HomeContract.HomeType.LIVE_RANK.ordinal ||
                    type == HomeContract.HomeType.LIVE_TWO_OUTCOMES.ordinal ||
                    type == HomeContract.HomeType.LIVE_WIN_DRAW_WIN.ordinal -> {
                // The index is header-adjusted as in getHomeType. For example, live header 7 with
                // 3 lives maps position 8 to index 0.
                if (-1 < position - getLiveOffset(true) && position - getLiveOffset(true) < livePresenter.getCount()) livePresenter.tap(position - getLiveOffset(true))
            }

            type == HomeContract.HomeType.BEST_EVENT_RANK.ordinal ||
                    type == HomeContract.HomeType.BEST_EVENT_TWO_OUTCOMES.ordinal ||
                    type == HomeContract.HomeType.BEST_EVENT_WIN_DRAW_WIN.ordinal ||
                    type == HomeContract.HomeType.BEST_IMPORTANT_EVENT_RANK.ordinal ||
                    type == HomeContract.HomeType.BEST_IMPORTANT_EVENT_TWO_OUTCOMES.ordinal ||
                    type == HomeContract.HomeType.BEST_IMPORTANT_EVENT_WIN_DRAW_WIN.ordinal -> {
                if (-1 < position - getBestOffset(true) && position - getBestOffset(true) < bestPresenter.count) bestPresenter.tap(position - getBestOffset(true))
            }
        }
    }

    /**
     * Check if we have to display the authentication view
     *
     */
    override fun checkToDisplayAuthentication() {
        // A one-shot activation key in the default shared preferences can override the
        // authentication settings before the decision below is made.
        val sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(AppApplication.application.applicationContext)

        // -42 is the default used when the key is absent, and that case skips the override block.
        var activateKey = sharedPreferences.getInt("parionssport.enligne.activate.key", -42)

        if (activateKey != -42) {
            // -1 turns on both digital ID and authentication on start, and 0 turns both off. Any
            // other stored value changes nothing but is still removed.
            when (activateKey) {
                -1 -> {
                    settingsInteractor.activateDigitalId(true)
                    settingsInteractor.activateAuthentOnStart(true)
                }
                0 -> {
                    settingsInteractor.activateDigitalId(false)
                    settingsInteractor.activateAuthentOnStart(false)
                }
            }

            // Removing the key means it takes effect at most once.
            sharedPreferences.edit().remove("parionssport.enligne.activate.key").apply()
        }

        // Authentication is shown only when both settings are on. Otherwise the in-app display is
        // unlocked.
        if (settingsInteractor.isDigitalIdActivated && settingsInteractor.isAuthentOnStartActivated) {
            this.view?.showAuthentication()
        } else {
            this.view?.unLockInAppDisplay()
        }
    }

    companion object {

        /**
         * Caps the number of news rows.
         */
        private const val maxNews = 5
        /**
         * With more lives than this, the live section switches to the fixed 8-row layout with
         * more-live rows.
         */
        private const val maxLive = 5
    }
}
