/*
 * Fills a dependency container for the shared app code: init takes a DIConfig and makes one
 * registration per binding, each through di.factory or di.single with a string key, a name string
 * and a provider. Before any registration, init stores four Lazy holders in the class's fields,
 * and the getter-based bindings are handed those holders. Bindings that share a holder therefore
 * draw on one object, which its initializer builds on first read and which is then kept. Most
 * bindings use the name "default". The Match and Outcome interactors, the Basket repositories and
 * the Basket observables each have several bindings under one key, told apart by other names. The
 * class keeps no state beyond the four fields.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.advert.contracts.AdvertContract
import fr.taltanix.enligne.appcommon.authentication.contracts.AuthenticationContract
import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.OutcomeInBasketInteractor
import fr.taltanix.enligne.appcommon.basket.models.repositories.BasketRepository
import fr.taltanix.enligne.appcommon.basket.keyboard.contracts.BasketKeyboardContract
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract
import fr.taltanix.enligne.appcommon.best.contracts.BestContract
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.checkversion.contracts.CheckversionContract
import fr.taltanix.enligne.appcommon.combiboost.contracts.CombiboostContract
import fr.taltanix.enligne.appcommon.competition.contracts.CompetitionContract
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.ept.contracts.EptContract
import fr.taltanix.enligne.appcommon.event.detail.contracts.EventDetailContract
import fr.taltanix.enligne.appcommon.favorite.contracts.FavoriteContract
import fr.taltanix.enligne.appcommon.georestriction.contracts.GeorestrictionContract
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutConfirmationContract
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.historic.common.contracts.HistoricContract
import fr.taltanix.enligne.appcommon.historic.openBets.contracts.OpenBetsContract
import fr.taltanix.enligne.appcommon.historic.settledBets.contracts.SettledBetsContracts
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.keepalive.contracts.KeepAliveContract
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailContract
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailGenericContract
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailGridContract
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailInLineContract
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.live.list.models.LiveRepository
import fr.taltanix.enligne.appcommon.market.common.contracts.MarketContract
import fr.taltanix.enligne.appcommon.market.detail.contracts.MarketDetailContract
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.match.contracts.MatchContract
import fr.taltanix.enligne.appcommon.news.contracts.NewsContract
import fr.taltanix.enligne.appcommon.notation.contracts.NotationContract
import fr.taltanix.enligne.appcommon.obsolescence.contracts.ObsolescenceContract
import fr.taltanix.enligne.appcommon.offer.calendar.contracts.CalendarContract
import fr.taltanix.enligne.appcommon.offer.common.contracts.CommonOfferContract
import fr.taltanix.enligne.appcommon.offer.filter.contracts.FilterContract
import fr.taltanix.enligne.appcommon.offer.sport.contracts.SportContract
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract
import fr.taltanix.enligne.appcommon.platform.contracts.CrashContrat
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.settings.contracts.SettingsContract
import fr.taltanix.enligne.appcommon.settings.contracts.TrackingSettingsContract
import fr.taltanix.enligne.appcommon.splashscreen.contracts.SplashScreenContract
import fr.taltanix.enligne.appcommon.streaming.common.contracts.StreamingContract
import fr.taltanix.enligne.appcommon.streaming.providers.img.contracts.IMGContract
import fr.taltanix.enligne.appcommon.streaming.providers.per.contracts.PerformContract
import fr.taltanix.enligne.appcommon.streaming.providers.spo.contracts.SportRadarContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import fr.taltanix.enligne.appcommon.token.models.TokenRepository
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

/**
 * Takes no constructor parameters, so the container is only known inside init. The fields below
 * stay unset until init assigns them, and reading one earlier throws
 * UninitializedPropertyAccessException.
 */
class DIInitImpl: DIInit {

    // Holders of the shared Lazy values set in init; their property references are the metadata
    // that the Lazy getters take.
    private lateinit var liveRepository: Lazy<LiveRepository>
    /**
     * Given to both the TokenContract.Repository and TokenContract.RepositoryAuth bindings, so
     * whatever either getter takes from it is the one TokenRepository this holder builds.
     */
    private lateinit var tokenRepository: Lazy<TokenRepository>
    /**
     * Given to the "default" BasketContract.Repository and "default" BasketContract.Observable
     * bindings. The "combiboost" repository binding does not use it and has its own
     * BasketRepositoryFactory.
     */
    private lateinit var basketRepository: Lazy<BasketRepository>
    /**
     * Given to the BasketContract.OutcomeInBasketInteractor binding and to the
     * BasketContract.Observable binding named "outcomeInBasketDIName", so both reach the same
     * interactor once it is built.
     */
    private lateinit var outcomeInBasketInteractor: Lazy<OutcomeInBasketInteractor>

    /**
     * Registers every binding on the given container in one pass. Each key is the contract's outer
     * and inner type names joined together. For example,
     * fr.taltanix.enligne.appcommon.token.contracts.TokenContract.Interactor splits into segments whose
     * last two are "TokenContract" and "Interactor", giving "TokenContractInteractor". The key
     * therefore only tells types apart by those two names: two contracts with the same outer name
     * in different packages would produce the same key. A type that is not nested one level inside
     * a contract would pick up its package segment instead.
     */
    override fun init(di: DIConfig) {

        // lazy takes a () -> T, so LiveRepositoryProvider(di) is a function object. lazy does not
        // call it here: the first read of value runs it once, and later reads return the cached
        // LiveRepository. This holder goes to both the LiveContract.Repository and
        // NewsContract.Repository getters, so those two keys lead to one LiveRepository. The
        // assignment must come before those getters are built, since each takes the field's
        // current value and an unset lateinit throws when read.
        liveRepository = lazy(LiveRepositoryProvider(di))
        // Same pattern for the token repository: lazy defers the call to
        // TokenRepositoryInitializer until the holder's value is first read, so the repository is
        // not built while init runs.
        tokenRepository = lazy(TokenRepositoryInitializer(di))
        // Whichever of the two basket bindings reads this holder's value first triggers
        // BasketRepositoryInitializer, and the other then gets the cached result rather than a
        // second repository.
        basketRepository = lazy(BasketRepositoryInitializer(di))

        // If OutcomeInBasketInteractorInitializer, or any of the three initializers above, throws,
        // lazy caches nothing and the next read of value calls the initializer again. A failed
        // first build is therefore retried rather than stored.
        outcomeInBasketInteractor = lazy(OutcomeInBasketInteractorInitializer(di))

        // Each binding is keyed by the contract's outer and inner class names, e.g. "TokenContractInteractor".
        di.factory(
            (TokenContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            TokenInteractorFactory(di))
        // qualifiedName is null only for local and anonymous classes, so the ?: throw branch is
        // reached only for such a type. Every type named in this file is a named member of an
        // imported contract, so each key here is computed. This binding takes its object from the
        // token holder rather than from a factory: the getter receives the holder as it stands now
        // plus a reference to the field.
        di.single(
            (TokenContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            TokenRepositoryLazyGetter(tokenRepository, ::tokenRepository))
        // Key TokenContractRepositoryAuth. It shares the token holder with the binding above, so
        // the Repository and RepositoryAuth keys reach the same TokenRepository. it[it.size - 2]
        // needs at least two name segments; a type with fewer would make that index -1 and throw
        // IndexOutOfBoundsException instead of the AssertionError.
        di.single(
            (TokenContract.RepositoryAuth::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            TokenRepositoryAuthLazyGetter(tokenRepository, ::tokenRepository))
        // Key TokenContractGuestNetworkDataSource. The factory is handed the same container it is
        // being registered into.
        di.factory(
            (TokenContract.GuestNetworkDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            GuestNetworkDataSourceFactory(di))
        // TokenCacheDataSourceFactory appears without a constructor call, so it is an object
        // declaration or a companion object and is not handed the container. Its key,
        // TokenContractCacheDataSource, differs from BasketSettingsContractCacheDataSource only
        // through the outer name.
        di.factory(
            (TokenContract.CacheDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            TokenCacheDataSourceFactory)
        // Key TokenContractAuthNetworkDataSource. It differs from the guest data source key only
        // in the inner name, which is enough to keep the two bindings apart.
        di.factory(
            (TokenContract.AuthNetworkDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            AuthNetworkDataSourceFactory(di))

        // The feature groups from here on share one layout: presenters and interactors go through
        // factory, and most repositories through single. This one gives key
        // AdvertContractPresenter with name "default".
        di.factory(
            (AdvertContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            AdvertPresenterFactory(di))
        // Key AdvertContractInteractor; AdvertInteractorFactory is constructed with the container.
        di.factory(
            (AdvertContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            AdvertInteractorFactory(di))
        // The advert repository comes from AdvertRepositoryFactory alone, with no holder from this
        // class, so no other binding in init is tied to its instance.
        di.single(
            (AdvertContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            AdvertRepositoryFactory(di))

        // Key LiveContractPresenter. LiveContract sits in the live list package, and its outer
        // name keeps its keys apart from those of LiveDetailContract.
        di.factory(
            (LiveContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            LivePresenterFactory(di))
        // Key LiveContractInteractor, built by LiveInteractorFactory with the container.
        di.factory(
            (LiveContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            LiveInteractorFactory(di))
        // Getter over the liveRepository holder. The NewsContract.Repository binding further down
        // is handed the same holder, so the live list and news keys resolve to one LiveRepository.
        di.single(
            (LiveContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            LiveRepositoryLazyGetter(liveRepository, ::liveRepository))

        // The three live detail presenters belong to three different contracts. That gives the
        // keys LiveDetailGridContractPresenter, LiveDetailGenericContractPresenter and
        // LiveDetailInLineContractPresenter, so all three can share the name "default".
        di.factory(
            (LiveDetailGridContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            LiveDetailGridPresenterFactory(di))
        // Key LiveDetailGenericContractPresenter.
        di.factory(
            (LiveDetailGenericContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            LiveDetailGenericPresenterFactory(di))
        // Key LiveDetailInLineContractPresenter.
        di.factory(
            (LiveDetailInLineContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            LiveDetailInLinePresenterFactory(di))
        // The live detail Interactor and Repository hang on LiveDetailContract itself, not on the
        // Grid, Generic or InLine contracts. Key LiveDetailContractInteractor.
        di.factory(
            (LiveDetailContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            LiveDetailInteractorFactory(di))
        // Built by LiveDetailRepositoryFactory and not drawn from the liveRepository holder, so it
        // is separate from the live list repository.
        di.single(
            (LiveDetailContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            LiveDetailRepositoryFactory(di))

        // Key EventDetailContractPresenter. The event detail trio follows the presenter,
        // interactor and repository layout.
        di.factory(
            (EventDetailContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            EventDetailPresenterFactory(di))
        // Key EventDetailContractInteractor.
        di.factory(
            (EventDetailContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            EventDetailInteractorFactory(di))
        // Key EventDetailContractRepository, built by its own factory with the container.
        di.single(
            (EventDetailContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            EventDetailRepositoryFactory(di))

        // Key NewsContractPresenter.
        di.factory(
            (NewsContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            NewsPresenterFactory(di))
        // Key NewsContractInteractor.
        di.factory(
            (NewsContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            NewsInteractorFactory(di))
        // Key NewsContractRepository, but the getter is NewsRepositoryLazyGetter over
        // liveRepository, not over a news holder. The object it works from is the same
        // LiveRepository the LiveContract.Repository binding uses. Pointing either binding at
        // another holder would split the two.
        di.single(
            (NewsContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            NewsRepositoryLazyGetter(liveRepository, ::liveRepository))

        // Key BestContractPresenter.
        di.factory(
            (BestContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BestPresenterFactory(di))
        // Key BestContractInteractor.
        di.factory(
            (BestContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BestInteractorFactory(di))
        // Key BestContractRepository, from BestRepositoryFactory with the container.
        di.single(
            (BestContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BestRepositoryFactory(di))

        // Key MatchContractPresenter, name "default".
        di.factory(
            (MatchContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            MatchPresenterProvider(di))
        // Two Match interactor bindings share the key MatchContractInteractor and differ only in
        // name: "calendar" here and "sport" next. No binding in this file gives this key the name
        // "default", so a lookup must name one of the two.
        di.factory(
            (MatchContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "calendar",
            CalendarMatchInteractorProvider(di))
        // Same key as above with the name "sport". Swapping the two name strings would swap which
        // provider each caller gets.
        di.factory(
            (MatchContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "sport",
            SportMatchInteractorProvider(di))
        // Key MatchContractRepository, from MatchRepositoryProvider with the container.
        di.single(
            (MatchContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            MatchRepositoryProvider(di))

        // CompetitionContract has only a Presenter and a Repository bound here, with no
        // Interactor. Key CompetitionContractPresenter.
        di.factory(
            (CompetitionContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CompetitionPresenterProvider(di))
        // Key CompetitionContractRepository.
        di.single(
            (CompetitionContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CompetitionRepositoryProvider(di))

        // Key MarketContractInteractor. MarketContract is the common market contract, kept apart
        // from MarketListContract and MarketDetailContract by its outer name.
        di.factory(
            (MarketContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            MarketInteractorProvider(di))
        // MarketRepositoryProvider appears by bare name, so it is an object declaration or
        // companion object and receives no container.
        di.single(
            (MarketContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            MarketRepositoryProvider)

        // Key MarketListContractPresenter.
        di.factory(
            (MarketListContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            MarketListPresenterProvider(di))
        // Key MarketListContractInteractor. No repository is bound for the list or detail
        // contracts; only MarketContract.Repository is.
        di.factory(
            (MarketListContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            MarketListInteractorProvider(di))

        // Key MarketDetailContractPresenter.
        di.factory(
            (MarketDetailContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            MarketDetailPresenterFactory(di))
        // Key MarketDetailContractInteractor.
        di.factory(
            (MarketDetailContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            MarketDetailInteractorFactory(di))

        // Key OutcomeContractPresenter.
        di.factory(
            (OutcomeContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            OutcomePresenterFactory(di))
        // OutcomeRepositoryFactory is passed by bare name, so it is an object and is not handed
        // the container.
        di.single(
            (OutcomeContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            OutcomeRepositoryFactory)
        // Two Outcome interactors share the key OutcomeContractInteractor, named "list" here and
        // "detail" next. As with Match, no "default" variant exists for this key in this file.
        di.factory(
            (OutcomeContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "list",
            OutcomeListInteractorFactory(di))
        // Key OutcomeContractInteractor with name "detail", built by
        // OutcomeDetailInteractorFactory.
        di.factory(
            (OutcomeContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "detail",
            OutcomeDetailInteractorFactory(di))

        // FavoriteContract has a single binding here, key FavoriteContractInteractor.
        di.factory(
            (FavoriteContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            FavoriteInteractorFactory(di))

        // Only the Mediator of CommonOfferContract is bound, through the object
        // CommonOfferMediatorFactory, under key CommonOfferContractMediator.
        di.single(
            (CommonOfferContract.Mediator::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CommonOfferMediatorFactory)

        // Key CalendarContractInteractor.
        di.factory(
            (CalendarContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CalendarInteractorFactory(di))
        // Key CalendarContractPresenter.
        di.factory(
            (CalendarContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CalendarPresenterFactory(di))
        // Key CalendarContractDateObservable. It goes through single with
        // CalendarDateObservableFactory, an object that takes no container.
        di.single(
            (CalendarContract.DateObservable::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CalendarDateObservableFactory)

        // Key SportContractInteractor.
        di.factory(
            (SportContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            SportInteractorFactory(di))
        // Key SportContractPresenter.
        di.factory(
            (SportContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            SportPresenterFactory(di))
        // Key SportContractRepository. This repository is registered through factory, with the
        // container.
        di.factory(
            (SportContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            SportRepositoryFactory(di))

        // Key EptContractInteractor.
        di.factory(
            (EptContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            EptInteractorFactory(di))
        // Key EptContractRepository.
        di.single(
            (EptContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            EptRepositoryFactory(di))

        // Key FilterContractInteractor.
        di.factory(
            (FilterContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            FilterInteractorFactory(di))
        // Key FilterContractPresenter.
        di.factory(
            (FilterContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            FilterPresenterFactory(di))
        // Key FilterContractRepository, from FilterRepositoryFactory with the container.
        di.single(
            (FilterContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            FilterRepositoryFactory(di))
        // Key FilterContractObservable, kept apart from BasketContractObservable and
        // CalendarContractDateObservable by the outer name. FilterObservableFactory is an object
        // and gets no container.
        di.single(
            (FilterContract.Observable::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            FilterObservableFactory)

        // Key StreamingContractInteractor.
        di.factory(
            (StreamingContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            StreamingInteractorFactory(di))
        // Key StreamingContractRepository.
        di.single(
            (StreamingContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            StreamingRepositoryFactory(di))
        // Each streaming provider repository has its own contract, so it gets a key of its own
        // beside StreamingContractRepository. The first is IMGContractRepository.
        di.single(
            (IMGContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            IMGRepositoryFactory(di))
        // Another provider repository, separated from the others only by its contract's outer
        // name.
        di.single(
            (SportRadarContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            SportRadarRepositoryFactory(di))
        // Last provider repository, registered with single like the two before it.
        di.single(
            (PerformContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            PerformRepositoryFactory(di))

        // Key ObsolescenceContractRepository.
        di.single(
            (ObsolescenceContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            ObsolescenceRepositoryFactory(di))
        // Key ObsolescenceContractInteractor.
        di.factory(
            (ObsolescenceContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            ObsolescenceInteractorFactory(di))
        // Key ObsolescenceContractPresenter.
        di.factory(
            (ObsolescenceContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            ObsolescencePresenterFactory(di))

        // Key SplashScreenContractInteractor.
        di.factory(
            (SplashScreenContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            SplashScreenInteractorFactory(di))
        // Key SplashScreenContractPresenter.
        di.factory(
            (SplashScreenContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            SplashScreenPresenterFactory(di))

        // Key CatalogContractInteractor.
        di.factory(
            (CatalogContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CatalogInteractorFactory(di))
        // Key CatalogContractRepository.
        di.single(
            (CatalogContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CatalogRepositoryFactory(di))

        // Key CheckversionContractInteractor, which keeps the contract's lowercase "version" as it
        // stands.
        di.factory(
            (CheckversionContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CheckversionInteractorFactory(di))
        // Key CheckversionContractRepository.
        di.single(
            (CheckversionContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CheckversionRepositoryFactory(di))

        // Key GeorestrictionContractInteractor.
        di.factory(
            (GeorestrictionContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            GeorestrictionInteractorFactory(di))
        // Key GeorestrictionContractRepository.
        di.single(
            (GeorestrictionContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            GeorestrictionRepositoryFactory(di))

        // BasketContract has six presenter types, each with its own inner name, such as
        // BasketContractPresenter or BasketContractSinglePresenter, so all six share the name
        // "default".
        di.factory(
            (BasketContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketPresenterFactory(di))
        // Key BasketContractSinglePresenter.
        di.factory(
            (BasketContract.SinglePresenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketSinglePresenterFactory(di))
        // Key BasketContractMultiPresenter, from BasketMultiPresenterProvider.
        di.factory(
            (BasketContract.MultiPresenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketMultiPresenterProvider(di))
        // Key BasketContractSystemPresenter.
        di.factory(
            (BasketContract.SystemPresenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketSystemPresenterProvider(di))
        // Key BasketContractConfirmationPresenter.
        di.factory(
            (BasketContract.ConfirmationPresenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketConfirmationPresenterProvider(di))
        // Key BasketContractFloatingPresenter.
        di.factory(
            (BasketContract.FloatingPresenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketFloatingPresenterProvider(di))
        // Key BasketContractInteractor.
        di.factory(
            (BasketContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketInteractorFactory(di))
        // Key BasketContractPDJInteractor.
        di.factory(
            (BasketContract.PDJInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketPDJInteractorFactory(di))
        di.factory(
            (BasketContract.SystemInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketSystemInteractorFactory(di))
        // Key BasketContractConfirmationInteractor, provided by BasketConfirmationInteratorFactory
        // as named.
        di.factory(
            (BasketContract.ConfirmationInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketConfirmationInteratorFactory(di))
        // Registered with factory but given the outcomeInBasketInteractor holder. Its initializer
        // runs at most once, so whatever this getter draws from the holder is the same interactor
        // the "outcomeInBasketDIName" Observable binding draws on.
        di.factory(
            (BasketContract.OutcomeInBasketInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            OutcomeInBasketInteractorLazyGetter(outcomeInBasketInteractor, ::outcomeInBasketInteractor))
        // Key BasketContractSingleInteractor.
        di.factory(
            (BasketContract.SingleInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketSingleInteractorFactory(di))
        // Key BasketContractMultiInteractor.
        di.factory(
            (BasketContract.MultiInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketMultiInteractorFactory(di))
        di.factory(
            (BasketContract.SystemInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketSystemInteractorSecondFactory(di))
        // Four basket data sources follow: Simulate, CheckStatus, Confirm and Submit. Each goes
        // through factory with the container, under keys such as BasketContractSimulateDataSource.
        di.factory(
            (BasketContract.SimulateDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            SimulateDataSourceFactory(di))
        // Key BasketContractCheckStatusDataSource.
        di.factory(
            (BasketContract.CheckStatusDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CheckStatusDataSourceFactory(di))
        // Key BasketContractConfirmDataSource.
        di.factory(
            (BasketContract.ConfirmDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            ConfirmDataSourceFactory(di))
        // Key BasketContractSubmitDataSource.
        di.factory(
            (BasketContract.SubmitDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            SubmitDataSourceFactory(di))
        // Two BasketContract.Repository bindings share the key BasketContractRepository.
        // "combiboost" here is built through BasketRepositoryFactory, while "default" next goes
        // through the basketRepository holder, so the two names lead to different providers.
        di.single(
            (BasketContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "combiboost",
            BasketRepositoryFactory(di))
        // The default basket repository comes from the holder. The default
        // BasketContract.Observable below uses the same holder, so both draw on one
        // BasketRepository.
        di.single(
            (BasketContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketRepositoryLazyGetter(basketRepository, ::basketRepository))
        // Key BasketContractObservable with name "default". It is backed by the basketRepository
        // holder rather than an observable holder of its own.
        di.single(
            (BasketContract.Observable::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketObservableLazyGetter(basketRepository, ::basketRepository))
        // Same key BasketContractObservable with name "outcomeInBasketDIName", backed by the
        // outcome-in-basket holder. A lookup with "default" gets the repository-backed binding
        // above, and one with this name gets this one.
        di.single(
            (BasketContract.Observable::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "outcomeInBasketDIName",
            OutcomeInBasketObservableLazyGetter(outcomeInBasketInteractor, ::outcomeInBasketInteractor))
        // Key BasketContractMediator. BasketMediatorFactory is an object passed by bare name and
        // gets no container.
        di.single(
            (BasketContract.Mediator::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketMediatorFactory)

        // CombiboostContract has only an Interactor bound here. The basket repository named
        // "combiboost" sits with the other basket bindings.
        di.factory(
            (CombiboostContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CombiboostInteractorFactory(di))

        // Key BasketKeyboardContractPresenter.
        di.factory(
            (BasketKeyboardContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketKeyboardPresenterFactory(di))
        // Key BasketKeyboardContractStoringValueInteractor. It differs from the next key only by
        // Storing against Stored in the inner name.
        di.factory(
            (BasketKeyboardContract.StoringValueInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketKeyboardStoringInteractorFactory(di))
        // Key BasketKeyboardContractStoredValueInteractor.
        di.factory(
            (BasketKeyboardContract.StoredValueInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketKeyboardStoredInteractorFactory(di))
        // Key BasketKeyboardContractCacheRepository, registered through factory with the
        // container.
        di.factory(
            (BasketKeyboardContract.CacheRepository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketKeyboardCacheRepositoryFactory(di))

        // Key BasketSettingsContractPresenter.
        di.factory(
            (BasketSettingsContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketSettingsPresenterFactory(di))
        // Key BasketSettingsContractInteractor.
        di.factory(
            (BasketSettingsContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketSettingsInteractorFactory(di))
        // Key BasketSettingsContractRepository.
        di.single(
            (BasketSettingsContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketSettingsRepositoryFactory(di))
        // Key BasketSettingsContractSetDataSource. The Set and Get data sources differ only in the
        // inner name.
        di.factory(
            (BasketSettingsContract.SetDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketSettingsSetDataSourceFactory(di))
        // Key BasketSettingsContractGetDataSource.
        di.factory(
            (BasketSettingsContract.GetDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketSettingsGetDataSourceFactory(di))
        // Key BasketSettingsContractCacheDataSource. BasketSettingsCacheDataSourceFactory is an
        // object and takes no container.
        di.single(
            (BasketSettingsContract.CacheDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            BasketSettingsCacheDataSourceFactory)

        // Key AuthenticationContractInteractor.
        di.factory(
            (AuthenticationContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            AuthenticationInteractorFactory(di))

        // PlatformContract.Timer is keyed PlatformContractTimer and named KeepAliveContract.diName
        // instead of "default", so a lookup must pass that same constant. TimerFactory is passed
        // by bare name, so it is an object and gets no container.
        di.single(
            (PlatformContract.Timer::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            KeepAliveContract.diName,
            TimerFactory)
        // Key KeepAliveContractDataSource.
        di.factory(
            (KeepAliveContract.DataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            KeepAliveDataSourceFactory(di))
        // Key KeepAliveContractRepository, registered through factory.
        di.factory(
            (KeepAliveContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            KeepAliveRepositoryFactory(di))
        // Key KeepAliveContractInteractor.
        di.factory(
            (KeepAliveContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            KeepAliveInteractorFactory(di))

        // Key NotationContractInteractor.
        di.factory(
            (NotationContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            NotationInteractorFactory(di))
        // Key NotationContractPresenterReviewForm, taken from the inner name PresenterReviewForm
        // as it stands.
        di.factory(
            (NotationContract.PresenterReviewForm::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            NotationReviewFormPresenterFactory(di))
        // Key NotationContractCacheRepository. It is distinct from UserContractCacheRepository and
        // PlatformContractCacheRepository only because each outer name differs.
        di.single(
            (NotationContract.CacheRepository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            NotationCacheRepositoryFactory(di))

        // Key UserContractInteractor.
        di.factory(
            (UserContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            UserInteractorFactory(di))
        // Key UserContractCacheRepository.
        di.single(
            (UserContract.CacheRepository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            UserCacheRepositoryFactory(di))

        // The key comes from CrashContrat as it is named, giving CrashContratRepository.
        di.single(
            (CrashContrat.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CrashRepositoryFactory(di))
        // Key CrashContratInteractor.
        di.factory(
            (CrashContrat.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CrashInteractorFactory(di))

        // Key PlatformContractCacheRepository.
        di.single(
            (PlatformContract.CacheRepository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            PlatformCacheRepositoryFactory(di))
        // Key PlatformContractInteractor. It sits beside the PlatformContract.Timer binding, which
        // uses a different name.
        di.factory(
            (PlatformContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            PlatformInteractorFactory(di))

        // Key SettingsContractLightPresenter, separate from SettingsContractPresenter by the inner
        // name.
        di.factory(
            (SettingsContract.LightPresenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            SettingsLightPresenterFactory(di))
        // Key SettingsContractPresenter.
        di.factory(
            (SettingsContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            SettingsPresenterFactory(di))
        // Key SettingsContractInteractor.
        di.factory(
            (SettingsContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            SettingsInteractorFactory(di))
        // Key SettingsContractRepository, registered through factory with the container.
        di.factory(
            (SettingsContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            SettingsRepositoryFactory(di))

        // TrackingSettingsContract is its own outer name, so its keys, such as
        // TrackingSettingsContractInteractor, do not meet those of SettingsContract.
        di.factory(
            (TrackingSettingsContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            TrackingSettingsInteractorFactory(di))
        // Key TrackingSettingsContractRepository.
        di.single(
            (TrackingSettingsContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            TrackingSettingsRepositoryFactory(di))

        // Key ContextContractRepository. ContextRepositoryFactory is an object passed by bare name
        // and gets no container.
        di.single(
            (ContextContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            ContextRepositoryFactory)

        // HistoricContract has only its Presenter bound, key HistoricContractPresenter.
        di.factory(
            (HistoricContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            HistoricPresenterFactory(di))

        // Only the repository of TransactionContract is bound here, key
        // TransactionContractRepository.
        di.single(
            (TransactionContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            TransactionRepositoryFactory(di))

        // Key OpenBetsContractDataSource, registered through single.
        di.single(
            (OpenBetsContract.DataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            OpenBetsDataSourceFactory(di))
        // Key OpenBetsContractInteractor.
        di.factory(
            (OpenBetsContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            OpenBetsInteractorFactory(di))
        // Key OpenBetsContractPresenter.
        di.factory(
            (OpenBetsContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            OpenBetsPresenterFactory(di))

        // The key keeps the plural outer name, giving SettledBetsContractsDataSource.
        di.single(
            (SettledBetsContracts.DataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            SettledBetsDataSourceFactory(di))
        // Key SettledBetsContractsInteractor.
        di.factory(
            (SettledBetsContracts.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            SettledBetsInteractorFactory(di))
        // Key SettledBetsContractsPresenter.
        di.factory(
            (SettledBetsContracts.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            SettledBetsPresenterFactory(di))

        // CashoutContract and CashoutConfirmationContract are two outer names, so their keys never
        // meet. This one is CashoutContractValidateDataSource.
        di.factory(
            (CashoutContract.ValidateDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CashoutDataSourceFactory(di))
        // Key CashoutContractListDataSource.
        di.factory(
            (CashoutContract.ListDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CashoutListDataSourceFactory(di))
        // Key CashoutConfirmationContractDataSource.
        di.factory(
            (CashoutConfirmationContract.DataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CashoutConfirmationDataSourceFactory(di))
        // Key CashoutContractRepository, registered through single.
        di.single(
            (CashoutContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CashoutRepositoryFactory(di))
        // Key CashoutContractInteractor.
        di.factory(
            (CashoutContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CashoutInteractorFactory(di))
        // Key CashoutConfirmationContractInteractor.
        di.factory(
            (CashoutConfirmationContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CashoutConfirmationInteractorFactory(di))
        // Key CashoutContractPresenter.
        di.factory(
            (CashoutContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CashoutPresenterFactory(di))
        // Key CashoutConfirmationContractPresenter.
        di.factory(
            (CashoutConfirmationContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            CashoutConfirmationPresenterFactory(di))

        // The bound type is itself a factory on TrackingContract, provided by
        // AdjustTrackingFactoryProvider with the container.
        di.factory(
            (TrackingContract.AdjustFactory::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            AdjustTrackingFactoryProvider(di))

        // The last registration binds the other tracking factory type on TrackingContract, and
        // init returns after it.
        di.factory(
            (TrackingContract.AccengageFactory::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            AccengageFactoryProvider(di))
    }
}
