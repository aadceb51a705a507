/*
 * Drives the app end to end under Robolectric against a local StandInServer that every test
 * shares, placing bets for account 5001. Each test resets that account and the app-wide basket in
 * emptyBasket, opens an AppRunner, signs in, fills a one-outcome basket and waits on visible
 * screen and dialog texts while the main looper runs. Before tapping the bet button, settle()
 * waits until the basket mediator's and its presenters' coroutine jobs have completed, read by
 * reflection, and the button is enabled. leaveAll in @After stops every screen so nothing keeps
 * polling into the next test.
 */
package fr.taltanix.enligne.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ad4screen.sdk.A4S;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter;
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract;
import fr.taltanix.enligne.appcommon.platform.contracts.CrashContrat;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.host.LoginWidget;
import fr.taltanix.enligne.new_struct.basket.base.BasketActivity;
import fr.taltanix.enligne.new_struct.di.DIConfigManager;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.enligne.ui.activities.AccountActivity;
import fr.taltanix.enligne.ui.activities.AuthenticationActivity;
import fr.taltanix.enligne.ui.activities.CombiBoosteActivity;
import fr.taltanix.enligne.ui.activities.CombiboostHelpActivity;
import fr.taltanix.enligne.ui.activities.PromosActivity;
import fr.taltanix.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;
import kotlinx.coroutines.Job;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The bet jobs from the start: a logged-in user places the basket's bet, which the stand-in takes
 * from the purse; the refusals the basket handles (purse, weekly limit, unavailable market, changed
 * odds with the price-change setting); and the combi boost grids, simulated as a multiple and
 * validated.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class BetJobsTest {

    /**
     * Started once for the class, so every setting a test changes has to be reset in emptyBasket
     * or it leaks into the tests that run after it.
     */
    private static StandInServer server;
    /**
     * Replaced by Jobs.start in each test; the combi boost test opens a second runner, and
     * leaveAll closes both because each runner records itself when it is created.
     */
    private AppRunner app;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void emptyBasket() {
        // The basket repository comes from the app-wide DI graph and outlives the test, so without
        // this a previous test's selection would stay and the basket would not read "MON PANIER
        // (1)".
        DIConfigManager.INSTANCE.getDiConfig().get(JvmClassMappingKt.getKotlinClass(BasketContract.Repository.class)).cleanBasket();
        server.clearRequestLog();
        server.setAuthenticationIntervals(60, 60, 300);
        // Amounts are in cents: 15000 shows on home as "150.00€", and a 10 € bet leaves 14000.
        server.setPurse(5001, 15000);
        server.setFreeBetCredit(5001, 500);
        // Tests set 500 to force the weekly-limit refusal, and 0 is the value under which the
        // tests' bets go through.
        server.setWeeklyLimit(5001, 0);
        server.setPriceChangeMode(5001, "EITHER");
        server.setPriceChangeModeEnabled(false);
        server.setMarketSuspended(2001011, false);
        server.clearOutcomePrice(20010111);
    }

    @After
    public void leaveTheApp() {
        // Pauses and stops every activity each runner started, then idles the main looper for a
        // second so no pending draw or poll reaches the next test.
        AppRunner.leaveAll();
    }

    @Test
    public void aLoggedInUserPlacesTheBasketsBetWhichTheServerTakesFromThePurse() {
        app = Jobs.start(server);
        LoginWidget.signIn(app, "jean.dupont@example.fr", "Parions2024!");
        Jobs.until(app, HomeActivity.class, "150.00€");
        BasketActivity basket = basketOf("e100101");

        // the free-bet switch: a free bet of 5 returns its winnings only
        basket.findViewById(R.id.freeBetSwitch).performClick();
        // With the free-bet switch on, a stake of 5 at odds of 1,58 shows 2,90 €, which is 7,90
        // minus the 5 that is not returned.
        basket.findViewById(R.id.stakeEditTextView).performClick();
        BasketJobsTest.type(app, "5");
        Jobs.reach(app, BasketActivity.class, "Gains* : 2,90 €");
        basket.findViewById(R.id.freeBetSwitch).performClick();
        basket.findViewById(R.id.stakeEditTextView).performClick();
        BasketJobsTest.type(app, "10");
        // With the switch off again, the stake comes back with the win: 10 x 1,58 = 15,80 €.
        Jobs.reach(app, BasketActivity.class, "Gains* : 15,80 €");
        // The bet button must only be tapped once the reload that the last key started has
        // finished; otherwise the placement could run on the stake from before that key.
        settle(basket);

        // Clearing the log first means the three assertAsked checks can only match calls made by
        // this placement.
        server.clearRequestLog();
        Jobs.tap(app, "PARIER");
        app.follow(activity -> dialogTexts().contains("PARI SIMPLE (1)"), 30000);
        assertTrue(dialogTexts().containsAll(List.of("1,58", "10,00 €", "15,80 €")));
        // 15000 - 1000: the 10 € stake comes out of the purse, not the 5 € free-bet credit,
        // because the switch was turned off.
        assertEquals(14000, server.purse(5001));
        app.follow(activity -> Jobs.shows(app, "140.00€"), 30000);
        // The placement is three calls in this order: POST submits the slip, GET polls its status,
        // and PUT confirms it with the session id.
        Jobs.assertAsked(server, "POST /lvs/acc/5001/asyncbs");
        Jobs.assertAsked(server, "GET /lvs/acc/5001/asyncbs/", "includeAllPotentialRewards=true");
        Jobs.assertAsked(server, "PUT /lvs/acc/5001/asyncbs/", "externalSessionId=s");
    }

    @Test
    public void aPlacedBetHandsAccengageThePurseLeftWithItsCents() {
        server.setPurse(5001, 14750);
        // With 147,50 € and a 5 € stake the purse left is 142,50 €, tracked as "solde=142.5" with
        // its cents and without the trailing zero.
        placeFiveOnTheFirstEvent("147.50€");
        List<String> tracked = A4S.get(app.current()).getTrackedRecords();
        assertTrue(tracked.toString(), tracked.stream().anyMatch(record -> record.contains("solde=142.5")));
    }

    @Test
    public void theBasketSendsAStakeOverThePurseToDepositAndShowsTheServersRefusals() {
        // 500 cents (5,00 €) is less than the 10 € stake typed below, so the basket refuses the
        // bet itself.
        server.setPurse(5001, 500);
        server.setAuthenticationIntervals(60, 1, 300);
        app = Jobs.start(server);
        LoginWidget.signIn(app, "jean.dupont@example.fr", "Parions2024!");
        Jobs.until(app, HomeActivity.class, "5.00€");
        BasketActivity basket = basketOf("e100101");
        stake(basket, "10");
        Jobs.tap(app, "PARIER");
        Jobs.reach(app, BasketActivity.class, "CRÉDITER MON COMPTE");
        assertTrue(Jobs.shows(app, "Vous ne pouvez parier un montant supérieur à votre solde. Veuillez modifier votre mise ou créditer votre compte"));
        // No POST reaches the server, which shows the purse refusal comes from the app before any
        // placement call.
        assertTrue(server.requestLog().stream().noneMatch(line -> line.startsWith("POST /lvs/acc/5001/asyncbs")));
        Jobs.tap(app, "CRÉDITER MON COMPTE");
        Jobs.reach(app, AccountActivity.class, null);
        // The button opens the account screen with PAGE_PARAM set to the page it should show:
        // "deposit" here and "limit" for the weekly limit.
        assertEquals("deposit", app.current().getIntent().getStringExtra("PAGE_PARAM"));
        app.current().finish();
        // back() needs the current activity to be finished; it pops it and hands its result to the
        // basket under it.
        app.back();

        server.setPurse(5001, 15000);
        // A weekly limit of 500 cents (5 €) is below the 10 € stake, which triggers the "MODIFIER
        // MES LIMITES" refusal.
        server.setWeeklyLimit(5001, 500);
        Jobs.reach(app, BasketActivity.class, "150.00€");
        stake(basket, "10");
        Jobs.tap(app, "PARIER");
        Jobs.reach(app, BasketActivity.class, "MODIFIER MES LIMITES");
        assertTrue(Jobs.shows(app, "Vous avez atteint vos limites de mises hebdomadaires. Veuillez modifier votre mise ou vos limites"));
        Jobs.tap(app, "MODIFIER MES LIMITES");
        Jobs.reach(app, AccountActivity.class, null);
        assertEquals("limit", app.current().getIntent().getStringExtra("PAGE_PARAM"));
        app.current().finish();
        app.back();

        server.setWeeklyLimit(5001, 0);
        settle(basket);
        // The market is suspended only after settle, so the basket reloaded with an open market
        // and it is the placement call that reports it unavailable.
        server.setMarketSuspended(2001011, true);
        Jobs.tap(app, "PARIER");
        Jobs.reach(app, BasketActivity.class, "Un ou plusieurs de vos paris sont indisponibles");
        // The purse is still 15000, so no stake was taken for the refused bet.
        assertEquals(15000, server.purse(5001));
    }

    @Test
    public void changedOddsOfferThePriceChangeSettingFirstThenFromTheBasketsIcon() {
        server.setPriceChangeModeEnabled(true);
        // With the setting enabled on the server but no mode saved for the account, the first
        // changed-odds refusal offers the setting before the usual changed-odds screen.
        server.setPriceChangeMode(5001, null);
        app = Jobs.start(server);
        LoginWidget.signIn(app, "jean.dupont@example.fr", "Parions2024!");
        Jobs.until(app, HomeActivity.class, "150.00€");
        BasketActivity basket = basketOf("e100101");
        assertTrue(basket.findViewById(R.id.settingsImageView).isShown());
        stake(basket, "10");

        // The price moves from 1,58 to 1,70 after the stake is set, so the placement meets changed
        // odds.
        server.setOutcomePrice(20010111, 1.70);
        Jobs.tap(app, "PARIER");
        app.follow(activity -> dialogTexts().contains("Accepter uniquement les hausses de cote"), 30000);
        assertTrue(Jobs.shows(app, "Les cotes ont changé !") && Jobs.shows(app, "ACCEPTER ET PARIER"));
        Dialog first = ShadowDialog.getLatestDialog();
        Jobs.tap(first.getWindow().getDecorView(), "Accepter uniquement les hausses de cote");
        Jobs.tap(first.getWindow().getDecorView(), "Valider");
        // Saving the choice closes the dialog and sends a PUT on the account, checked on the next
        // line.
        app.follow(activity -> !first.isShowing(), 30000);
        Jobs.assertAsked(server, "PUT /lvs/acc/5001");

        Jobs.tap(app, "ACCEPTER ET PARIER");
        app.follow(activity -> dialogTexts().contains("PARI SIMPLE (1)"), 30000);
        // The confirmation shows the new odds, so the bet was accepted at 1,70.
        assertTrue(dialogTexts().contains("1,70"));
        Jobs.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Garder mon panier");
        app.follow(activity -> basket.findViewById(R.id.settingsImageView).isShown(), 30000);
        basket.findViewById(R.id.settingsImageView).performClick();
        app.follow(activity -> dialogTexts().contains("Accepter uniquement les hausses de cote"), 30000);

        // turned while the choice is saved: its answer reaches no closed dialog
        CrashContrat.Repository crashes = SdkJobs.di("CrashContratRepository");
        // The flag is cleared first so that the assertion at the end reflects only the save
        // interrupted by the recreate.
        crashes.setAppHasCrashed(false);
        // Clearing the log makes the wait below match this save's PUT, not the one already sent
        // before.
        server.clearRequestLog();
        Jobs.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Valider");
        // The activity is recreated just after "Valider", so the save's answer comes back after
        // the dialog's activity has been replaced.
        app.recreate();
        app.runUntil(activity -> server.requestLog().stream().anyMatch(line -> line.startsWith("PUT /lvs/acc/5001")), 30000);
        long answered = System.currentTimeMillis() + 2000;
        // runUntil keeps the looper running for two more seconds, which gives the answer time to
        // be handled before the crash flag is read.
        app.runUntil(activity -> System.currentTimeMillis() > answered, 30000);
        assertFalse(crashes.getAppHasCrashed());
    }

    @Test
    public void aRecreatedBasketClosesTheConfirmationOfItsPlacedBet() {
        placeFiveOnTheFirstEvent("150.00€");

        // turned while the confirmation shows: the basket comes back without it
        BasketActivity basket = (BasketActivity) app.recreate();
        // basket is the recreated instance that recreate() returns; the wait ends once its
        // fragment manager holds no dialog fragment.
        app.runUntil(activity -> basket.getSupportFragmentManager().getFragments().stream().noneMatch(fragment -> fragment instanceof DialogFragment), 30000);
    }

    @Test
    public void combiBoostGridsAreSimulatedAsAMultipleAndValidatedOnceLoggedIn() {
        app = Jobs.start(server);
        CombiBoosteActivity combi = combiBoost();
        // The combi boost screen is opened without logging in, and it still loads the list of
        // grids and then the first grid.
        Jobs.assertAsked(server, "GET /offer/boosted?");
        Jobs.assertAsked(server, "GET /offer/boosted/1?");

        combi.findViewById(R.id.acb_info_image).performClick();
        Jobs.reach(app, CombiboostHelpActivity.class, "AIDE COMBI BOOSTÉ");
        app.current().finish();
        app.back();

        // Grids are simulated without an account, but validating one asks the user to log in and
        // leads to the authentication screen.
        pickThree(combi);
        Jobs.tap(app, "Valider");
        app.follow(activity -> dialogTexts().contains("Connectez-vous pour valider votre grille Combi Boosté."), 30000);
        Jobs.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Se connecter");
        Jobs.reach(app, AuthenticationActivity.class, null);

        // A fresh runner signs in from the start; the first runner stays on authentication until
        // leaveAll closes it.
        app = Jobs.start(server);
        LoginWidget.signIn(app, "jean.dupont@example.fr", "Parions2024!");
        Jobs.until(app, HomeActivity.class, "150.00€");
        combi = combiBoost();
        pickThree(combi);
        Jobs.tap(app, "Valider");
        app.follow(activity -> dialogTexts().contains("3 sélections : bonus de 5 %"), 30000);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("2,94 €"));
        // 15000 - 1000: the validated grid took its 10 € stake.
        assertEquals(14000, server.purse(5001));
    }

    /** The combi boost screen from the promos tab, with the first grid's events. */
    private CombiBoosteActivity combiBoost() {
        Jobs.tap(app, "Promos");
        Jobs.reach(app, PromosActivity.class, "Combi boosté");
        Jobs.tap(app, "Combi boosté");
        CombiBoosteActivity combi = Jobs.reach(app, CombiBoosteActivity.class, "Combi boosté du week-end");
        app.follow(activity -> Jobs.shows(app, "Carlos Alcaraz"), 30000);
        // an open market's box shows it in the grid: a tap excludes it
        ViewGroup grid = combi.findViewById(R.id.acb_grid_layout);
        // A tap unchecks an open market's box to exclude it, so each enabled box must start
        // checked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox box = grid.getChildAt(i).findViewById(R.id.vcbm_checkbox);
            assertTrue(!box.isEnabled() || box.isChecked());
        }
        return combi;
    }

    /** The first outcome of the grid's first three events, then a stake of 10, simulated as a multiple. */
    private void pickThree(CombiBoosteActivity combi) {
        // The grid is ready once the outcome count reaches the same 17 that loaded() waits for.
        app.follow(activity -> BasketJobsTest.outcomes(app).size() == 17, 30000);
        // Three outcomes per event put the first outcome of the first three events at indices 0, 3
        // and 6.
        for (int i : new int[]{0, 3, 6}) {
            BasketJobsTest.outcomes(app).get(i).performClick();
            // Each pick reloads the simulation, so the next tap waits until the loader is hidden
            // and the grid is back.
            loaded(combi);
        }
        ((TextView) combi.findViewById(R.id.acb_bet_edit)).setText("10");
        loaded(combi);
        app.follow(activity -> Jobs.shows(app, "3 sélections : bonus de 5 %") && Jobs.shows(app, "71,78 €"), 30000);
        assertTrue(Jobs.shows(app, "6,88") && Jobs.shows(app, "2,94 €"));
    }

    /** The basket with the first outcome of the event. */
    /** Signed in once home shows the given purse, a stake of 5 on e100101 placed up to its confirmation. */
    private void placeFiveOnTheFirstEvent(String purse) {
        app = Jobs.start(server);
        LoginWidget.signIn(app, "jean.dupont@example.fr", "Parions2024!");
        Jobs.until(app, HomeActivity.class, purse);
        // The same single-outcome basket as the first test, with a 5 € stake.
        stake(basketOf("e100101"), "5");
        Jobs.tap(app, "PARIER");
        app.follow(activity -> dialogTexts().contains("PARI SIMPLE (1)"), 30000);
    }

    private BasketActivity basketOf(String event) {
        // BasketJobsTest.select adds the event's outcome to the basket; the floating basket button
        // then opens it.
        BasketJobsTest.select(app, server, event);
        app.current().findViewById(R.id.fab_basket).performClick();
        return Jobs.reach(app, BasketActivity.class, "MON PANIER (1)");
    }

    /** A single stake typed in the basket's only row. */
    private void stake(BasketActivity basket, String stake) {
        basket.findViewById(R.id.stakeEditTextView).performClick();
        BasketJobsTest.type(app, stake);
        // Waits for the total line that the basket shows once a stake is set, before waiting for
        // the reload.
        app.follow(activity -> Jobs.shows(app, "Mise totale (1 pari) :"), 30000);
        settle(basket);
    }

    /**
     * Waits until the reload that each key starts 500 ms later (the app-wide mediator's debounce)
     * has run, the reloads of the presenters it called have answered, and this basket's bet button
     * is enabled.
     */
    private void settle(BasketActivity basket) {
        // Both parts are needed: the jobs can be done before the button is enabled, and the button
        // can still be enabled from an earlier state.
        app.follow(activity -> reloaded() && basket.findViewById(R.id.confirmationButtonTextView).isEnabled(), 30000);
    }

    private static boolean reloaded() {
        // The mediator comes from the DI graph, and its private "job" and "listeners" fields are
        // read by reflection.
        Object mediator = DIConfigManager.INSTANCE.getDiConfig().get(JvmClassMappingKt.getKotlinClass(BasketContract.Mediator.class));
        List<Job> jobs = new ArrayList<>();
        jobs.add(ReflectionHelpers.getField(mediator, "job"));
        for (Object listener : ReflectionHelpers.<List<?>>getField(mediator, "listeners")) {
            if (listener instanceof BasePresenter) {
                jobs.add(((BasePresenter<?>) listener).getJob());
            }
        }
        // A null job counts as finished, which covers a mediator or presenter that has not started
        // any reload yet.
        return jobs.stream().allMatch(job -> job == null || job.isCompleted());
    }

    /** Waits until the combi boost screen's loader is hidden, its grid shown again. */
    private void loaded(CombiBoosteActivity combi) {
        app.follow(activity -> combi.findViewById(R.id.loader_image).getVisibility() != View.VISIBLE && BasketJobsTest.outcomes(app).size() == 17, 30000);
    }

    /** The texts the latest dialog shows. */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty list when no dialog exists or the latest one is closed, so a contains()
        // condition stays false until a dialog shows.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown checks every ancestor up to the window, so texts inside a hidden parent are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
