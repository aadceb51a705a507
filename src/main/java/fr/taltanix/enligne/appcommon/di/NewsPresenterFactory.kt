/*
 * Wires a NewsPresenter by named arguments: the DIConfig itself plus ten collaborators, each
 * resolved from it, covering news, routing, HTML decoding, tracking, catalog, user and market.
 * Only the market list presenter is resolved with a name and specific parameters; the other gets
 * pass none, and the DIParameters given to invoke are not read.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.news.contracts.NewsContract
import fr.taltanix.enligne.appcommon.news.presenters.NewsPresenter
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

internal class NewsPresenterFactory(
    private val di: DIConfig
) : (DIParameters) -> NewsPresenter {
    /**
     * The explicit type arguments name the binding each get resolves; the suppression stops the
     * IDE from suggesting they be dropped.
     */
    @Suppress("RemoveExplicitTypeArguments")
    override fun invoke(it: DIParameters): NewsPresenter = NewsPresenter(
        diConfig = di,
        newsInteractor = di.get<NewsContract.Interactor>(),
        router = di.get<RouterContract.Detail>(),
        webViewRouter = di.get<RouterContract.Webview>(),
        deeplinkRouter = di.get<RouterContract.Deeplink>(),
        htmlDecoder = di.get<PlatformContract.HtmlDecoder>(),
        trackingPageInteractor = di.get<TrackingContract.Interactor>(),
        catalogProvider = di.get<CatalogContract.Provider>(),
        userRepository = di.get<UserContract.Repository>(),
        marketInteractor = di.get<MarketContract.Interactor>(),
        // The market list presenter is resolved with the "home_news" parameters
        marketPresenter = di.get<MarketListContract.Presenter>("default", HomeNewsParameters)
    )
}
