package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.advert.contracts.AdvertContract
import fr.taltanix.enligne.appcommon.authentication.contracts.AuthenticationContract
import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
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
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

class DIInitImpl: DIInit {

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

        // These Lazy holders are created before any binding so that one holder can be passed to
        // more than one definition. The Live holder feeds both the Live and the News repository
        // bindings. Nothing is built here; the initializer runs on first access of the Lazy.
        val liveRepository = lazy(liveRepositoryInitializer(di))
        // Shared by the Repository and RepositoryAuth bindings below, so both receive whatever
        // this one Lazy yields rather than building separately.
        val tokenRepository = lazy(tokenRepositoryInitializer(di))
        // Shared by the default BasketContract.Repository and the default
        // BasketContract.Observable bindings, so both resolve through the same Lazy.
        val basketRepository = lazy(basketRepositoryInitializer(di))

        // Shared by the OutcomeInBasketInteractor factory and the Observable bound under
        // "outcomeInBasketDIName", so both read from the same Lazy.
        val outcomeInBasketInteractor = lazy(outcomeInBasketInteractorInitializer(di))

        // Each binding is keyed by the contract's outer and inner class names, e.g. "TokenContractInteractor".
        di.factory(
            (TokenContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            tokenInteractorDefinition(di))
        // Takes the shared token Lazy instead of the container, unlike the neighbouring
        // definitions.
        di.single(
            (TokenContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            tokenRepositoryDefinition(tokenRepository))
        // Uses the same Lazy as the Repository binding above; changing either one to build its own
        // instance would split what they share.
        di.single(
            (TokenContract.RepositoryAuth::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            tokenRepositoryAuthDefinition(tokenRepository))
        di.factory(
            (TokenContract.GuestNetworkDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            tokenGuestNetworkDataSourceDefinition(di))
        // Passed as a value rather than built from the container, so it takes no dependencies from
        // it.
        di.factory(
            (TokenContract.CacheDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            tokenCacheDataSourceDefinition)
        di.factory(
            (TokenContract.AuthNetworkDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            tokenAuthNetworkDataSourceDefinition(di))

        di.factory(
            (AdvertContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            advertPresenterDefinition(di))
        di.factory(
            (AdvertContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            advertInteractorDefinition(di))
        di.single(
            (AdvertContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            advertRepositoryDefinition(di))

        di.factory(
            (LiveContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            livePresenterDefinition(di))
        di.factory(
            (LiveContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            liveInteractorDefinition(di))
        // Receives the shared Live Lazy, which the News repository binding also receives.
        di.single(
            (LiveContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            liveRepositoryDefinition(liveRepository))

        di.factory(
            (LiveDetailGridContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            liveDetailGridPresenterDefinition(di))
        di.factory(
            (LiveDetailGenericContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            liveDetailGenericPresenterDefinition(di))
        di.factory(
            (LiveDetailInLineContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            liveDetailInLinePresenterDefinition(di))
        di.factory(
            (LiveDetailContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            liveDetailInteractorDefinition(di))
        di.single(
            (LiveDetailContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            liveDetailRepositoryDefinition(di))

        di.factory(
            (EventDetailContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            eventDetailPresenterDefinition(di))
        di.factory(
            (EventDetailContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            eventDetailInteractorDefinition(di))
        di.single(
            (EventDetailContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            eventDetailRepositoryDefinition(di))

        di.factory(
            (NewsContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            newsPresenterDefinition(di))
        di.factory(
            (NewsContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            newsInteractorDefinition(di))
        // Built from the Live repository's Lazy, not from the container, so the News and Live
        // repository bindings draw on the same holder.
        di.single(
            (NewsContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            newsRepositoryDefinition(liveRepository))

        di.factory(
            (BestContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            bestPresenterDefinition(di))
        di.factory(
            (BestContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            bestInteractorDefinition(di))
        di.single(
            (BestContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            bestRepositoryDefinition(di))

        di.factory(
            (MatchContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            matchPresenterDefinition(di))
        // Two Interactor bindings share one key and differ only by name. Callers must ask for
        // "calendar" or "sport", because no "default" Interactor is registered for this contract.
        di.factory(
            (MatchContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "calendar",
            matchInteractorCalendarDefinition(di))
        di.factory(
            (MatchContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "sport",
            matchInteractorSportDefinition(di))
        di.single(
            (MatchContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            matchRepositoryDefinition(di))

        di.factory(
            (CompetitionContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            competitionPresenterDefinition(di))
        di.single(
            (CompetitionContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            competitionRepositoryDefinition(di))

        di.factory(
            (MarketContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            marketInteractorDefinition(di))
        // Passed as a value rather than built from the container.
        di.single(
            (MarketContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            marketRepositoryDefinition)

        di.factory(
            (MarketListContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            marketListPresenterDefinition(di))
        di.factory(
            (MarketListContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            marketListInteractorDefinition(di))

        di.factory(
            (MarketDetailContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            marketDetailPresenterDefinition(di))
        di.factory(
            (MarketDetailContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            marketDetailInteractorDefinition(di))

        di.factory(
            (OutcomeContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            outcomePresenterDefinition(di))
        di.single(
            (OutcomeContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            outcomeRepositoryDefinition)
        // Like the Match interactor, this key carries only the "list" and "detail" names and has
        // no "default" binding.
        di.factory(
            (OutcomeContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "list",
            outcomeInteractorListDefinition(di))
        di.factory(
            (OutcomeContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "detail",
            outcomeInteractorDetailDefinition(di))

        di.factory(
            (FavoriteContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            favoriteInteractorDefinition(di))

        // Passed as a value rather than built from the container.
        di.single(
            (CommonOfferContract.Mediator::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            commonOfferMediatorDefinition)

        di.factory(
            (CalendarContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            calendarInteractorDefinition(di))
        di.factory(
            (CalendarContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            calendarPresenterDefinition(di))
        // Passed as a value rather than built from the container.
        di.single(
            (CalendarContract.DateObservable::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            calendarDateObservableDefinition)

        di.factory(
            (SportContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            sportInteractorDefinition(di))
        di.factory(
            (SportContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            sportPresenterDefinition(di))
        di.factory(
            (SportContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            sportRepositoryDefinition(di))

        di.factory(
            (EptContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            eptInteractorDefinition(di))
        di.single(
            (EptContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            eptRepositoryDefinition(di))

        di.factory(
            (FilterContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            filterInteractorDefinition(di))
        di.factory(
            (FilterContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            filterPresenterDefinition(di))
        di.single(
            (FilterContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            filterRepositoryDefinition(di))
        // Passed as a value rather than built from the container.
        di.single(
            (FilterContract.Observable::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            filterObservableDefinition)

        di.factory(
            (StreamingContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            streamingInteractorDefinition(di))
        di.single(
            (StreamingContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            streamingRepositoryDefinition(di))
        di.single(
            (IMGContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            imgRepositoryDefinition(di))
        di.single(
            (SportRadarContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            sportRadarRepositoryDefinition(di))
        di.single(
            (PerformContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            performRepositoryDefinition(di))

        di.single(
            (ObsolescenceContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            obsolescenceRepositoryDefinition(di))
        di.factory(
            (ObsolescenceContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            obsolescenceInteractorDefinition(di))
        di.factory(
            (ObsolescenceContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            obsolescencePresenterDefinition(di))

        di.factory(
            (SplashScreenContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            splashScreenInteractorDefinition(di))
        di.factory(
            (SplashScreenContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            splashScreenPresenterDefinition(di))

        di.factory(
            (CatalogContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            catalogInteractorDefinition(di))
        di.single(
            (CatalogContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            catalogRepositoryDefinition(di))

        di.factory(
            (CheckversionContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            checkversionInteractorDefinition(di))
        di.single(
            (CheckversionContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            checkversionRepositoryDefinition(di))

        di.factory(
            (GeorestrictionContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            georestrictionInteractorDefinition(di))
        di.single(
            (GeorestrictionContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            georestrictionRepositoryDefinition(di))

        di.factory(
            (BasketContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketPresenterDefinition(di))
        di.factory(
            (BasketContract.SinglePresenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketSinglePresenterDefinition(di))
        di.factory(
            (BasketContract.MultiPresenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketMultiPresenterDefinition(di))
        di.factory(
            (BasketContract.SystemPresenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketSystemPresenterDefinition(di))
        di.factory(
            (BasketContract.ConfirmationPresenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketConfirmationPresenterDefinition(di))
        di.factory(
            (BasketContract.FloatingPresenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketFloatingPresenterDefinition(di))
        di.factory(
            (BasketContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketInteractorDefinition(di))
        di.factory(
            (BasketContract.PDJInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketPDJInteractorDefinition(di))
        di.factory(
            (BasketContract.SystemInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketSystemInteractorDefinition(di))
        di.factory(
            (BasketContract.ConfirmationInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketConfirmationInteractorDefinition(di))
        // Built from the shared outcome-in-basket Lazy, which the "outcomeInBasketDIName"
        // Observable binding also uses.
        di.factory(
            (BasketContract.OutcomeInBasketInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            outcomeInBasketInteractorDefinition(outcomeInBasketInteractor))
        di.factory(
            (BasketContract.SingleInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketSingleInteractorDefinition(di))
        di.factory(
            (BasketContract.MultiInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketMultiInteractorDefinition(di))
        di.factory(
            (BasketContract.SystemInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketSystemInteractorSecondDefinition(di))
        di.factory(
            (BasketContract.SimulateDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketSimulateDataSourceDefinition(di))
        di.factory(
            (BasketContract.CheckStatusDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketCheckStatusDataSourceDefinition(di))
        di.factory(
            (BasketContract.ConfirmDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketConfirmDataSourceDefinition(di))
        di.factory(
            (BasketContract.SubmitDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketSubmitDataSourceDefinition(di))
        // The Repository key has two names: "combiboost" is built from the container, while
        // "default" uses the shared basket Lazy. A lookup without the right name gets the default
        // one.
        di.single(
            (BasketContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "combiboost",
            basketCombiboostRepositoryDefinition(di))
        // Uses the same basket Lazy as the default Observable binding below.
        di.single(
            (BasketContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketRepositoryDefinition(basketRepository))
        // Built from the basket repository's Lazy, so it draws on the same holder as the default
        // Repository binding.
        di.single(
            (BasketContract.Observable::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketObservableDefinition(basketRepository))
        // Second Observable under the same key, told apart by name, and backed by the
        // outcome-in-basket Lazy rather than the basket one.
        di.single(
            (BasketContract.Observable::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "outcomeInBasketDIName",
            outcomeInBasketObservableDefinition(outcomeInBasketInteractor))
        // Passed as a value rather than built from the container.
        di.single(
            (BasketContract.Mediator::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketMediatorDefinition)

        di.factory(
            (CombiboostContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            combiboostInteractorDefinition(di))

        di.factory(
            (BasketKeyboardContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketKeyboardPresenterDefinition(di))
        di.factory(
            (BasketKeyboardContract.StoringValueInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketKeyboardStoringValueInteractorDefinition(di))
        di.factory(
            (BasketKeyboardContract.StoredValueInteractor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketKeyboardStoredValueInteractorDefinition(di))
        di.factory(
            (BasketKeyboardContract.CacheRepository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketKeyboardCacheRepositoryDefinition(di))

        di.factory(
            (BasketSettingsContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketSettingsPresenterDefinition(di))
        di.factory(
            (BasketSettingsContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketSettingsInteractorDefinition(di))
        di.single(
            (BasketSettingsContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketSettingsRepositoryDefinition(di))
        di.factory(
            (BasketSettingsContract.SetDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketSettingsSetDataSourceDefinition(di))
        di.factory(
            (BasketSettingsContract.GetDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketSettingsGetDataSourceDefinition(di))
        // Passed as a value rather than built from the container.
        di.single(
            (BasketSettingsContract.CacheDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            basketSettingsCacheDataSourceDefinition)

        di.factory(
            (AuthenticationContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            authenticationInteractorDefinition(di))

        // The Timer is bound under KeepAliveContract.diName rather than "default", so only lookups
        // that use that name will find it.
        di.single(
            (PlatformContract.Timer::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            KeepAliveContract.diName,
            platformTimerDefinition)
        di.factory(
            (KeepAliveContract.DataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            keepAliveDataSourceDefinition(di))
        di.factory(
            (KeepAliveContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            keepAliveRepositoryDefinition(di))
        di.factory(
            (KeepAliveContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            keepAliveInteractorDefinition(di))

        di.factory(
            (NotationContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            notationInteractorDefinition(di))
        di.factory(
            (NotationContract.PresenterReviewForm::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            notationPresenterReviewFormDefinition(di))
        di.single(
            (NotationContract.CacheRepository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            notationCacheRepositoryDefinition(di))

        di.factory(
            (UserContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            userInteractorDefinition(di))
        di.single(
            (UserContract.CacheRepository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            userCacheRepositoryDefinition(di))

        // The key comes from the type name as spelled, giving "CrashContratRepository"; any lookup
        // by hand-written key must use that spelling.
        di.single(
            (CrashContrat.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            crashRepositoryDefinition(di))
        di.factory(
            (CrashContrat.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            crashInteractorDefinition(di))

        di.single(
            (PlatformContract.CacheRepository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            platformCacheRepositoryDefinition(di))
        di.factory(
            (PlatformContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            platformInteractorDefinition(di))

        di.factory(
            (SettingsContract.LightPresenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            settingsLightPresenterDefinition(di))
        di.factory(
            (SettingsContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            settingsPresenterDefinition(di))
        di.factory(
            (SettingsContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            settingsInteractorDefinition(di))
        di.factory(
            (SettingsContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            settingsRepositoryDefinition(di))

        di.factory(
            (TrackingSettingsContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            trackingSettingsInteractorDefinition(di))
        di.single(
            (TrackingSettingsContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            trackingSettingsRepositoryDefinition(di))

        // Passed as a value rather than built from the container.
        di.single(
            (ContextContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            contextRepositoryDefinition)

        di.factory(
            (HistoricContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            historicPresenterDefinition(di))

        di.single(
            (TransactionContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            transactionRepositoryDefinition(di))

        di.single(
            (OpenBetsContract.DataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            openBetsDataSourceDefinition(di))
        di.factory(
            (OpenBetsContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            openBetsInteractorDefinition(di))
        di.factory(
            (OpenBetsContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            openBetsPresenterDefinition(di))

        di.single(
            (SettledBetsContracts.DataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            settledBetsDataSourceDefinition(di))
        di.factory(
            (SettledBetsContracts.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            settledBetsInteractorDefinition(di))
        di.factory(
            (SettledBetsContracts.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            settledBetsPresenterDefinition(di))

        di.factory(
            (CashoutContract.ValidateDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            cashoutValidateDataSourceDefinition(di))
        di.factory(
            (CashoutContract.ListDataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            cashoutListDataSourceDefinition(di))
        // The confirmation bindings use their own contract, so their keys begin with
        // "CashoutConfirmationContract" even though they sit among the Cashout ones.
        di.factory(
            (CashoutConfirmationContract.DataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            cashoutConfirmationDataSourceDefinition(di))
        di.single(
            (CashoutContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            cashoutRepositoryDefinition(di))
        di.factory(
            (CashoutContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            cashoutInteractorDefinition(di))
        di.factory(
            (CashoutConfirmationContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            cashoutConfirmationInteractorDefinition(di))
        di.factory(
            (CashoutContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            cashoutPresenterDefinition(di))
        di.factory(
            (CashoutConfirmationContract.Presenter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            cashoutConfirmationPresenterDefinition(di))

        // Keyed as "TrackingContractAdjustFactory", taken from the outer type TrackingContract,
        // not from its package name.
        di.factory(
            (TrackingContract.AdjustFactory::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            trackingAdjustFactoryDefinition(di))

        di.factory(
            (TrackingContract.AccengageFactory::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { it[it.size - 2] + it[it.size - 1] },
            "default",
            trackingAccengageFactoryDefinition(di))
    }
}
