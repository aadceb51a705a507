/*
 * Drives the news list by loading NewsModel items from the interactor, telling the view each row's
 * kind, filling view holders for promo, live and event rows, and routing clicks and taps.
 * getNewsData must run first, because every other method indexes the stored list by position.
 * getNewsType decides a row's kind, and onBindNewsData, onBindLiveData and onBindEventData each
 * fill one kind of holder. Live and event rows also hand their data to the market interactor and
 * market presenter so that the first market is drawn.
 */
package fr.taltanix.enligne.appcommon.news.presenters

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.event.common.models.ImportantInfoModel
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract
import fr.taltanix.enligne.appcommon.event.list.contracts.ImportantEventContract
import fr.taltanix.enligne.appcommon.event.list.presenters.extensions.bindEvent
import fr.taltanix.enligne.appcommon.event.list.presenters.extensions.bindImportantInfoEvent
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.live.list.presenters.extensions.bindImportantInfoLive
import fr.taltanix.enligne.appcommon.live.list.presenters.extensions.bindLive
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.news.contracts.NewsContract
import fr.taltanix.enligne.appcommon.news.models.NewsModel
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.NewsTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

class NewsPresenter(
        val diConfig: DIConfig,
        private val newsInteractor: NewsContract.Interactor,
        private val router: RouterContract.Detail,
        private val webViewRouter: RouterContract.Webview,
        private val deeplinkRouter: RouterContract.Deeplink,
        private val htmlDecoder: PlatformContract.HtmlDecoder,
        private val trackingPageInteractor: TrackingContract.Interactor,
        private val catalogProvider: CatalogContract.Provider,
        private val userRepository: UserContract.Repository,
        private val marketInteractor: MarketContract.Interactor,
        private val marketPresenter: MarketListContract.Presenter
)
    : NewsContract.Presenter, BasePresenter<NewsContract.View>() {

    /**
     * Replaced whole by getNewsData and empty until then. The positions passed to the other
     * methods index it, so a position outside its size throws.
     */
    private var data: List<NewsModel> = emptyList()

    /**
     * Reloads the list, then asks the view to refresh. The refresh is skipped if no view is
     * attached.
     */
    override fun getNewsData() {
        data = newsInteractor.getNews()
        view?.updateNewsData()
    }

    override fun getCount(): Int
        = data.size

    /**
     * A row without eventModel is a promo, even if it has a liveModel. Otherwise the first
     * market's style picks the kind, and the live variant is chosen when liveModel is set. For
     * example, an eventModel whose market 0 is styled WIN_DRAW_WIN, together with a liveModel,
     * gives IMPORTANT_LIVE_WIN_DRAW_WIN.
     */
    override fun getNewsType(position: Int): NewsContract.NewsType {
        val model = data[position]

        val style = if (model.eventModel == null) {
            NewsContract.NewsType.OP_PROMO
        } else {
            model.eventModel?.markets?.getOrNull(0)?.style?.let {
                when (it) {
                    MarketListContract.MarketType.TWO_OUTCOMES -> {
                        if (model.liveModel != null) {
                            NewsContract.NewsType.IMPORTANT_LIVE_TWO_OUTCOMES
                        } else {
                            NewsContract.NewsType.IMPORTANT_EVENT_TWO_OUTCOMES
                        }
                    }
                    MarketListContract.MarketType.WIN_DRAW_WIN -> {
                        if (model.liveModel != null) {
                            NewsContract.NewsType.IMPORTANT_LIVE_WIN_DRAW_WIN
                        } else {
                            NewsContract.NewsType.IMPORTANT_EVENT_WIN_DRAW_WIN
                        }
                    }
                    else -> null
                }
            } ?: run {
                if (model.liveModel != null) {
                    NewsContract.NewsType.IMPORTANT_LIVE_RANK
                } else {
                    NewsContract.NewsType.IMPORTANT_EVENT_RANK
                }
            }
        }

        return style
    }

    override fun onBindNewsData(position: Int, view: NewsContract.ViewHolder) {
        val model = data[position]

        view.setTitle(model.title)
        view.setContent(htmlDecoder.decode(model.content))

        // The link button needs both a target and a label. A blank value for either hides it.
        // Its tap opens this news: the row's place in the home list counts the rows before the news.
        if (model.externalLink.isNotBlank() && model.textOfButton.isNotBlank()) {
            view.setLink(model.textOfButton, object : NewsContract.PresenterEvent {
                override fun onClick(row: Int) = this@NewsPresenter.onClick(position)
            })
        } else {
            view.hideLink()
        }

        // Picks the image for the device density. A value holding a slash is treated as a path,
        // prefixed with the catalog media URL and passed with false, so "img/a.png" becomes
        // mediaUrl + "img/a.png". Any other value is passed as is with true.
        val density: NewsContract.Density = diConfig.get()
        val image = model.getImage(density)
        if (image.contains("/")) {
            val provider: CatalogContract.Provider = diConfig.get()
            view.setImage("${provider.mediaUrl}$image", false)
        } else {
            view.setImage(image, true)
        }
    }

    override fun onBindLiveData(position: Int, liveView: LiveContract.ViewHolder) {
        val model = data[position]
        val liveModel = model.liveModel
        // Binds nothing when the row has no liveModel.
        liveModel?.run {
            val timeProvider: PlatformContract.TimeProvider = diConfig.get()

            bindLive(
                    liveView,
                    this,
                    timeProvider,
                    catalogProvider.teamSeparator,
                    userRepository.isConnected())

            // The holder must also implement ImportantEventContract.ViewHolder, or this cast
            // throws.
            val importantInfoView = liveView as ImportantEventContract.ViewHolder
            val density: NewsContract.Density = diConfig.get()
            val infoModel = ImportantInfoModel(htmlDecoder.decode(model.content), model.getImage(density))
            bindImportantInfoLive(importantInfoView, infoModel, catalogProvider.mediaUrl)

            // The live's event goes to the market interactor, flagged true here and false for
            // plain events, before market 0 is bound into the holder's market view.
            marketInteractor.cacheData(this.event, true)
            marketPresenter.bindMarket(0, liveView.marketContractView)
        }
    }

    override fun onBindEventData(position: Int, eventView: EventContract.ViewHolder) {
        val model = data[position]
        val eventModel = model.eventModel
        // Mirrors onBindLiveData for plain events but without the connection state. Nothing is
        // bound when eventModel is null.
        eventModel?.run {
            val timeProvider: PlatformContract.TimeProvider = diConfig.get()
            bindEvent(eventView, this, timeProvider, catalogProvider.teamSeparator)

            val importantInfoView = eventView as ImportantEventContract.ViewHolder
            val density: NewsContract.Density = diConfig.get()
            val infoModel = ImportantInfoModel(htmlDecoder.decode(model.content), model.getImage(density))
            bindImportantInfoEvent(importantInfoView, infoModel, catalogProvider.mediaUrl)

            marketInteractor.cacheData(this, false)
            marketPresenter.bindMarket(0, eventView.marketContractView)
        }
    }

    override fun onClick(position: Int) {
        val model = data[position]
        val tracking = NewsTracking(model, position, true)
        trackingPageInteractor.send(tracking.getPromotion())

        if (model.externalLink.startsWith("parionsweb://")) {
            deeplinkRouter.showView(model.externalLink)
        } else {
            webViewRouter.showWebview(model.externalLink, model.title)
        }
    }

    /**
     * Opens the live's detail when present, otherwise the event's. Each return leaves tap at once,
     * so a live row never also opens its event, and a row with neither does nothing.
     */
    override fun tap(position: Int) {
        val model = data[position]

        model.liveModel?.run {
            router.showDetail(this)
            return
        }
        model.eventModel?.run {
            router.showDetail(this)
            return
        }
    }

}
