/*
 * Drives one event's detail screen from the EventModel it holds. Binding a view caches the event
 * with the market interactor, saves the page, sends a page-tracking hit, attaches this presenter
 * as the favorite callback for connected users, then fills the header and favorite state.
 * getEventData refetches the event in a coroutine, merges the result into the same model and
 * redraws on the main thread. Favorite toggles go through the favorite interactor, whose success
 * and error callbacks refresh the star.
 */
package fr.taltanix.enligne.appcommon.event.detail.presenters

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.detail.contracts.EventDetailContract
import fr.taltanix.enligne.appcommon.favorite.contracts.FavoriteContract
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import fr.taltanix.enligne.appcommon.trackings.atinternet.EventPageTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import kotlinx.coroutines.launch

/**
 * data is the model every bind reads, and a refetch merges new values into it in place.
 */
class EventDetailPresenter(private val diConfig: DIConfig, internal var data: EventModel) : BasePresenter<EventDetailContract.View>(),
        EventDetailContract.Presenter,
        FavoriteContract.InteractorCallback
{

    internal val interactor: EventDetailContract.Interactor by lazy { diConfig.get<EventDetailContract.Interactor>() }
    private val favoriteInteractor: FavoriteContract.Interactor by lazy { diConfig.get<FavoriteContract.Interactor>() }
    private val userRepository: UserContract.Repository by lazy { diConfig.get<UserContract.Repository>() }
    private val catalogRepository : CatalogContract.Provider by lazy { diConfig.get<CatalogContract.Provider>() }
    private val trackingPageInteractor : TrackingContract.Interactor by lazy { diConfig.get<TrackingContract.Interactor>() }
    private val router : RouterContract.Webview by lazy { diConfig.get<RouterContract.Webview>() }
    // Unlike the lazy fields above, this one is resolved through the inject delegate of diConfig.
    internal val marketInteractor : MarketContract.Interactor by diConfig.inject<MarketContract.Interactor>()

    override fun getEventData() {

        // Cancelling any earlier request keeps an older response from overwriting the model after
        // a newer one.
        job?.cancel()

        job = CommonScope().launch {

            interactor.getEvent(data.id).run {
                // Every view call below runs inside doInMain, after the fetch has finished in
                // CommonScope.
                doInMain {

                    when(this){
                        is PselResult.PselSuccess -> {

                            data.update(value)
                            // Re-caching after the merge keeps the market data in line with the
                            // refreshed event.
                            marketInteractor.cacheData(data, false)
                            bindHeader()

                            view?.updateEventData()
                        }
                        is PselResult.PselFailure -> {

                            // A MISSING_ARGUMENT failure is shown as an unavailable event, with
                            // the favorite icon and stats button removed; any other failure only
                            // shows its message.
                            if(this.pselError == PselError.MISSING_ARGUMENT) {

                                view?.hideFavoriteIcon()
                                view?.showStatButton(false)
                                view?.showUnavailableEventError()

                            }else {
                                view?.showErrorMessage(message)
                            }
                        }
                    }

                }
            }
        }
    }

    override fun toggleFavorite() {

        // The favorite key is the parent id without its leading "p", so "p123" becomes 123. toLong
        // throws if what remains is not a number. bindFavorite then redraws the star from the
        // interactor's current state.
        favoriteInteractor.toggleFavorite(data.parent.removePrefix("p").toLong())
        bindFavorite()
    }

    override fun statButtonTapped() {

        val betradarStatUrl = catalogRepository.betradarStatUrl
        // The stats URL is the catalog base followed by "m" and the event id, so id 42 ends in
        // "m42".
        router.showWebview( betradarStatUrl + "m" + data.id, "Statistiques de l'évènement" )
    }

    override fun bindView(view: EventDetailContract.View) {
        super.bindView(view)

        marketInteractor.cacheData(data, false)
        interactor.savePage()

        trackingPageInteractor.send(EventPageTracking(diConfig).get(data))

        // The interactor is attached only for connected users, but unbindView detaches it in every
        // case.
        if(userRepository.isConnected()) {
            favoriteInteractor.attach(this)
        }

        bindHeader()
        bindFavorite()

        view.updateEventData()
    }

    override fun unbindView() {
        super.unbindView()

        favoriteInteractor.detach()
    }

    override fun success() {
        view?.setFavoriteActivated(favoriteInteractor.isFavorite(data.parent.removePrefix("p").toLong()))
    }

    override fun error(message : String) {

        // Re-reading the stored favorite state makes the star show the stored value after a failed
        // toggle.
        view?.showErrorMessage(message)
        bindFavorite()
    }

    private fun bindFavorite() {

        if(userRepository.isConnected()) {
            view?.setFavoriteActivated(favoriteInteractor.isFavorite(data.parent.removePrefix("p").toLong()))
        }else {
            view?.hideFavoriteIcon()
        }
    }

    internal fun bindHeader(){

        val provider = diConfig.get<CatalogContract.Provider>()
        val timeProvider = diConfig.get<PlatformContract.TimeProvider>()

        view?.setBackgroundImage(data.code)
        view?.setLogo(data.code)
        view?.setLeague(data.path.league)
        view?.showStreamingBadge(!data.streamRef.isBlank())
        view?.setTVChannels(data.tvChannel.toUpperCase())
        view?.showDirectBadge(data.inRunningCalendar)
        view?.showCombiBoost(!data.promos.isEmpty())
        // With a separator of "-", the label "A vs B" becomes "A - B".
        view?.setMatchLabel(data.desc.replace(" vs ", " ${provider.teamSeparator} "))
        // A blank start shows an empty date instead of asking the time provider for one.
        view?.setDate( if(data.start.isBlank()) "" else timeProvider.getRelativeDate(data.start))

        // The stats button appears only for non-ranking events when a stats URL is configured.
        view?.showStatButton( !data.isRank && catalogRepository.betradarStatUrl.isNotEmpty() )

    }

}
