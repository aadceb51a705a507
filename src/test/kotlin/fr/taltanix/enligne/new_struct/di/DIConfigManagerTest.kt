/*
 * Registers the routers with an activity that Robolectric builds, then asks DIConfigManager's
 * diConfig for the presenters and interactors of the app's screens, grouped by screen. It asserts
 * that each lookup returns non-null. Every lookup is wrapped in a lambda, so resolving happens
 * inside forEach one at a time and in list order, and the first binding that throws fails the test
 * with its own exception. Lookups that need parameters get them through parametersOf: strings such
 * as "home", "FOOT" or "sport_pre_match", an empty EventModel, a LiveModel, a basket model, or a
 * cash-out model wrapping a TransactionModel.
 */
package fr.taltanix.enligne.new_struct.di

import androidx.appcompat.app.AppCompatActivity
import fr.taltanix.enligne.appcommon.advert.contracts.AdvertContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.keyboard.contracts.BasketKeyboardContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketPDJInteractor
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract
import fr.taltanix.enligne.appcommon.best.contracts.BestContract
import fr.taltanix.enligne.appcommon.di.parametersOf
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.detail.contracts.EventDetailContract
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutConfirmationContract
import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutContract
import fr.taltanix.enligne.appcommon.historic.cashout.presenters.CashoutTransactionModel
import fr.taltanix.enligne.appcommon.historic.common.contracts.HistoricContract
import fr.taltanix.enligne.appcommon.historic.openBets.contracts.OpenBetsContract
import fr.taltanix.enligne.appcommon.historic.settledBets.contracts.SettledBetsContracts
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract
import fr.taltanix.enligne.appcommon.historic.transaction.presenters.TransactionModel
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailGenericContract
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailGridContract
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailInLineContract
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.market.detail.contracts.MarketDetailContract
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.news.contracts.NewsContract
import fr.taltanix.enligne.appcommon.notation.contracts.NotationContract
import fr.taltanix.enligne.appcommon.obsolescence.contracts.ObsolescenceContract
import fr.taltanix.enligne.appcommon.offer.calendar.contracts.CalendarContract
import fr.taltanix.enligne.appcommon.offer.sport.contracts.SportContract
import fr.taltanix.enligne.appcommon.settings.contracts.SettingsContract
import fr.taltanix.enligne.new_struct.platform.router.AbstractRouter
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DIConfigManagerTest {

    @Test
    fun everyScreenGetsItsPresenterOnceTheRoutersAreRegistered() {
        // Runs before any lookup, so the bindings are checked only in the state reached after
        // registration.
        AbstractRouter.registerRouters(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        val di = DIConfigManager.diConfig
        // Parsed from an empty JSON object and shared by the three live-detail lookups below.
        val live = LiveModel.parse(1, "{}")
        // Built only to be wrapped in the CashoutTransactionModel given to the cash-out
        // confirmation presenter.
        val transaction = TransactionModel(1, TransactionContract.TransactionType.SIMPLE, "Simple", 1f, 2f, 2f, false, "R1", "", "",
            TransactionContract.TransactionResultStatus.PROCESSING, mapOf(), listOf())

        listOf<() -> Any>(
            // home
            { di.get<NewsContract.Presenter>() }, { di.get<LiveContract.Presenter> { parametersOf("home") } },
            { di.get<AdvertContract.Presenter>() }, { di.get<BestContract.Presenter>() }, { di.get<ObsolescenceContract.Presenter>() },
            { di.get<BasketContract.FloatingPresenter>() },
            // sport and calendar lists
            { di.get<CalendarContract.Interactor>() }, { di.get<SportContract.Interactor> { parametersOf("FOOT") } },
            { di.get<MarketListContract.Presenter> { parametersOf("sport_pre_match") } },
            // event and live detail
            { di.get<EventDetailContract.Presenter> { parametersOf(EventModel()) } }, { di.get<MarketDetailContract.Presenter>() },
            { di.get<LiveDetailGridContract.Presenter> { parametersOf(live) } },
            { di.get<LiveDetailInLineContract.Presenter> { parametersOf(live) } },
            { di.get<LiveDetailGenericContract.Presenter> { parametersOf(live) } },
            // basket
            { di.get<BasketContract.Presenter>() }, { di.get<BasketContract.SinglePresenter>() }, { di.get<BasketContract.MultiPresenter>() },
            { di.get<BasketContract.SystemPresenter>() }, { di.get<BasketKeyboardContract.Presenter>() },
            { di.get<BasketSettingsContract.Presenter>() },
            { di.get<BasketContract.ConfirmationPresenter> { parametersOf(BasketPDJInteractor.PDJModel("Pari", listOf(), 1.0, 2.0)) } },
            // history and cash-out
            { di.get<HistoricContract.Presenter>() }, { di.get<OpenBetsContract.Presenter>() }, { di.get<SettledBetsContracts.Presenter>() },
            { di.get<CashoutContract.Presenter>() },
            { di.get<CashoutConfirmationContract.Presenter> { parametersOf(CashoutTransactionModel(transaction, false, 1f, 0.5f)) } },
            // settings, consent and rating
            { di.get<SettingsContract.Presenter>() }, { di.get<SettingsContract.LightPresenter>() },
            { di.get<NotationContract.PresenterReviewForm>() }
        ).forEach { assertNotNull(it()) }
    }
}
