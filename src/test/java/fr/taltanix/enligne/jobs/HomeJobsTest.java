/*
 * Drives the home screen through AppRunner against one StandInServer shared by the class. Each
 * test opens home with StartSteps.home, then acts on the screen or changes the server. It then
 * waits with runUntil or a polling loop for the result. restoreServer undoes those server changes
 * after each test, so the tests can run in any order.
 */
package fr.taltanix.enligne.jobs;

import static fr.taltanix.enligne.jobs.StartSteps.dialog;
import static fr.taltanix.enligne.jobs.StartSteps.home;
import static fr.taltanix.enligne.jobs.StartSteps.listTexts;
import static fr.taltanix.enligne.jobs.StartSteps.message;
import static fr.taltanix.enligne.jobs.StartSteps.press;
import static fr.taltanix.enligne.jobs.StartSteps.run;
import static fr.taltanix.enligne.jobs.StartSteps.scrollTo;
import static fr.taltanix.enligne.jobs.StartSteps.shows;
import static fr.taltanix.enligne.jobs.StartSteps.texts;
import static fr.taltanix.enligne.jobs.StartSteps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.new_struct.basket.base.BasketActivity;
import fr.taltanix.enligne.new_struct.home.advert.view.AdvertViewHolder;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.enligne.ui.activities.CalendarActivity;
import fr.taltanix.enligne.ui.activities.PromosActivity;
import fr.taltanix.enligne.ui.activities.SplashScreenActivity;
import fr.taltanix.enligne.ui.activities.SportsLayerActivity;
import fr.taltanix.enligne.ui.activities.WebViewActivity;
import fr.taltanix.standin.StandInServer;

import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home screen, from the launcher link against the stand-in (one server for the class,
 * as the app's live polling outlives each test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeJobsTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
        // The live refresh is set once here, not per test, and no test resets it.
        server.setLiveRefresh(1, 60);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void restoreServer() {
        server.setClockSpeed(1);
        server.clearFault("adverts");
        server.clearOutcomePrice(20010611L);
        server.setCatalogValue("general.backgroundTimeToReload", 1800);
        AppRunner.leaveAll();
    }

    /**
     * The list is looked up from the current activity on every call, so after a new HomeActivity
     * appears, that activity's list is used.
     */
    private static RecyclerView list(AppRunner app) {
        return app.current().findViewById(R.id.activity_home_recyclerView);
    }

    @Test
    public void homeShowsTheGuestsNewsAdvertsAndBonusTheLivesAndTheEventsNotToMiss() {
        AppRunner app = home(server);
        // The texts are read after scrolling down to this heading, which the assertion below also
        // expects to find.
        scrollTo(app, list(app), "À ne pas manquer");

        List<String> shown = listTexts(app, list(app));
        assertTrue(shown.containsAll(List.of("Paris SG - Olympique de Marseille : tous les paris sont ouverts.", "Offre de bienvenue",
                "En direct", "Stade Rennais - FC Nantes", "(7)", "À ne pas manquer", "Carlos Alcaraz - Jannik Sinner")));
        assertFalse(shown.contains("Suivez le match en direct et pariez en cours de jeu."));
        // five of the seven lives; the "more live" rows lead to the rest
        assertEquals(5, Stream.of("Liverpool - Manchester City", "Paris FC - SM Caen", "Stade Rennais - FC Nantes", "Novak Djokovic - Alexander Zverev",
                "Real Madrid - Fenerbahçe", "Dragons de Rouen - Brûleurs de Loups de Grenoble", "Racing 92 - Union Bordeaux-Bègles").filter(shown::contains).count());
        assertTrue(server.requestLog().containsAll(List.of("GET /media/adverts/bonus-bienvenue.png", "GET /media/adverts/bienvenue.png")));
        assertTrue(app.visibleTexts().containsAll(List.of("Accueil", "7", "Calendrier", "Sports", "Promos")));
        assertTrue(app.current().findViewById(R.id.fab_basket).isShown());

        // the bonus advert comes before the news: the news' link opens its own page
        Jobs.tap(scrollTo(app, list(app), "S'inscrire"), "S'inscrire");
        // runUntil returns the first activity that meets the condition within the limit of 10000,
        // here the WebViewActivity that the sign-up link opened.
        Activity page = app.runUntil(activity -> activity instanceof WebViewActivity, 10000);
        assertEquals(server.baseUrl() + "/compte/inscription", page.getIntent().getStringExtra("URL"));
    }

    @Test
    public void aRetryAfterTheAdvertsFailedOnceShowsTheGuestsBonusAgain() {
        // Every adverts call answers 500 until clearFault is called; restoreServer also clears the
        // fault if the test stops early.
        server.failService("adverts", 500);
        AppRunner app = home(server);
        // Waits for the error to show and the loader to be gone, so the load has ended before the
        // first row is checked.
        View error = app.runUntil(activity -> activity.findViewById(R.id.error_sticky).isShown()
                && !activity.findViewById(R.id.loader_image).isShown(), 30000).findViewById(R.id.error_sticky);
        assertFalse(list(app).findViewHolderForAdapterPosition(0) instanceof AdvertViewHolder);

        // The fault is cleared before the click, so the retry that the click starts gets a good
        // answer.
        server.clearFault("adverts");
        error.performClick();
        // the bonus banner heads the list again
        app.runUntil(activity -> list(app).findViewHolderForAdapterPosition(0) instanceof AdvertViewHolder, 30000);
    }

    @Test
    public void theLivePollingShowsTheNewOdds() {
        // Clock speed is 0 for this test only; restoreServer sets it back to 1.
        server.setClockSpeed(0);
        AppRunner app = home(server);
        assertFalse(texts(scrollTo(app, list(app), "Stade Rennais - FC Nantes")).contains("9,99"));

        server.setOutcomePrice(20010611L, 9.99);
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20000 ms of wall-clock time and runs the app for 500 between checks.
        // Each pass scrolls to the row again and reads its texts afresh. The odds show with a
        // decimal comma, so 9.99 appears as "9,99".
        while (!texts(scrollTo(app, list(app), "Stade Rennais - FC Nantes")).contains("9,99")) {
            assertTrue("no new odds", System.currentTimeMillis() < end);
            run(app, 500);
        }
        // The new price must have arrived through a request under the live delta path.
        assertTrue(server.requestLog().stream().anyMatch(call -> call.startsWith("GET /offer/live/delta/")));
    }

    @Test
    public void theMoreLiveRowOpensTheCalendar() {
        AppRunner app = home(server);

        touch(scrollTo(app, list(app), "(7)"));

        app.runUntil(activity -> activity instanceof CalendarActivity, 30000);
    }

    @Test
    public void theBottomNavigationAndTheBasketButtonOpenTheirScreens() {
        AppRunner app = home(server);
        Activity home = app.current();
        ViewGroup tabs = home.findViewById(R.id.bottom_navigation);

        // Index 0 is null because tab 0 is home itself; the loop starts at 1 and clicks tabs 1 to
        // 3.
        Class<?>[] screens = {null, CalendarActivity.class, SportsLayerActivity.class, PromosActivity.class};
        for (int tab = 1; tab < screens.length; tab++) {
            tabs.getChildAt(tab).performClick();
            // getNextStartedActivity takes each started intent off the shadow's queue, so each
            // check sees the intent from its own click.
            assertEquals(screens[tab].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.fab_basket).performClick();
        assertEquals(BasketActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksWhetherToLeave() {
        AppRunner app = home(server);
        Activity home = app.current();

        home.onBackPressed();
        Dialog leave = dialog(app, 5000);
        assertEquals(home.getString(R.string.exit_app), message(leave));
        press(leave, DialogInterface.BUTTON_POSITIVE);

        assertTrue(home.isFinishing());
    }

    @Test
    public void aReturnAfterTheBackgroundTimeGoesBackThroughTheSplash() {
        // The value 1 is set before home opens, and it makes the 1500 run below long enough for
        // the return to go back through the splash. With the restored 1800, the same run stays on
        // home.
        server.setCatalogValue("general.backgroundTimeToReload", 1);
        AppRunner app = home(server);
        Activity home = app.current();

        app.leave();
        run(app, 1500);
        app.comeBack();

        assertTrue(home.isFinishing());
        app.runUntil(activity -> activity instanceof SplashScreenActivity, 10000);
        app.runUntil(activity -> activity instanceof HomeActivity && activity != home && shows(app, "Olympique de Marseille"), 60000);
    }

    @Test
    public void aReturnWithinTheBackgroundTimeStaysOnHome() {
        AppRunner app = home(server);
        Activity home = app.current();

        app.leave();
        run(app, 1500);

        assertSame(home, app.comeBack());
        // The extra run gives a delayed relaunch time to happen, and the same home must still be
        // current afterwards.
        run(app, 500);
        assertSame(home, app.current());
        assertFalse(home.isFinishing());
    }
}
