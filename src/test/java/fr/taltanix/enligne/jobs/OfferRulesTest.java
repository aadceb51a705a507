package fr.taltanix.enligne.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.host.LoginWidget;
import fr.taltanix.enligne.new_struct.event.detail.view.GetEventActivity;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.enligne.ui.activities.CalendarActivity;
import fr.taltanix.enligne.ui.activities.CompetitionFilterActivity;
import fr.taltanix.enligne.ui.activities.SportActivity;
import fr.taltanix.enligne.ui.activities.SportsLayerActivity;
import fr.taltanix.standin.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules, branches and error paths the offer and detail jobs rest on: the sport link's
 * competition ids, match links that name no event, a list call that fails, the favourites filter
 * of a logged-in user, a live cursor the server no longer knows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OfferRulesTest {

    /**
     * Started once per class, so a fault or favourite set on it stays in force for later tests
     * unless it is cleared.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
        server.setLiveRefresh(1, 60);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void leaveTheApp() {
        AppRunner.leaveAll();
    }

    @Before
    public void noFilter() {
        Jobs.noFilter();
        // Emptied here so that untilAsked and assertAsked only match requests made by the current
        // test.
        server.clearRequestLog();
    }

    @Test
    public void aSportLinkWithACompetitionIdOpensItsSportOnItAndAnUnknownIdTheSportsGrid() {
        AppRunner app = Jobs.start(server);
        app.open("parionsweb://sport/4011");
        // The id from the link counts as one active filter, and the match only appears once the
        // list request names the same id.
        Jobs.reach(app, SportActivity.class, "Filtres(1)");
        Jobs.untilAsked(app, server, "/offer/next/", "/p4011?");
        Jobs.reach(app, SportActivity.class, "Arsenal - Chelsea");

        // An id the server offers no competition for falls back to the sports grid instead of the
        // sport screen.
        app.open("parionsweb://sport/999999");
        Jobs.reach(app, SportsLayerActivity.class, "Football");
    }

    @Test
    public void aMatchLinkThatNamesNoEventClosesWithoutADetail() {
        AppRunner app = Jobs.start(server);
        // Each link, including one with no id after its prefix, must end with GetEventActivity
        // finishing by itself within 30 s rather than opening a detail.
        for (String link : new String[]{"match/e999999", "match/l999999", "match/e"}) {
            Activity trampoline = app.open("parionsweb://" + link).follow(activity -> activity instanceof GetEventActivity && activity.isFinishing(), 30000);
            assertEquals(link, GetEventActivity.class, trampoline.getClass());
        }
        // The two links that carry an id are each looked up on the server before the screen
        // closes.
        Jobs.assertAsked(server, "/offer/ff/e999999?");
        Jobs.assertAsked(server, "/offer/ff/l999999?");
    }

    @Test
    public void aListCallThatFailsShowsTheErrorAndItsRetryReloads() {
        // List calls fail until clearFault, so the sport screen shows its error; clearing before
        // the retry tap lets the reload succeed.
        server.setFault("next", 500, 1000);
        AppRunner app = Jobs.start(server);
        Jobs.tap(app, "Sports");
        Jobs.reach(app, SportsLayerActivity.class, "Football");
        Jobs.tap(app, "Football");
        Jobs.reach(app, SportActivity.class, "Une erreur est survenue. Veuillez réessayer.");
        server.clearFault("next");
        Jobs.tap(app, "Réessayer");
        Jobs.reach(app, SportActivity.class, "Paris SG - Olympique de Marseille");
    }

    @Test
    public void aLoggedInUserFiltersASportOnItsFavouriteCompetitions() {
        // Competition 4011 is put among the favourites on the server, so choosing Favoris narrows
        // the sport to it, as the p4011 request and Filtres(1) confirm.
        server.addFavourite(5001, 4011);
        AppRunner app = Jobs.start(server);
        LoginWidget.signIn(app, "jean.dupont@example.fr", "Parions2024!");
        Jobs.reach(app, HomeActivity.class, "150.00€");
        Jobs.tap(app, "Sports");
        Jobs.reach(app, SportsLayerActivity.class, "Football");
        Jobs.tap(app, "Football");
        Jobs.reach(app, SportActivity.class, "Paris SG - Olympique de Marseille");
        Jobs.tap(app, "Filtres");
        Jobs.reach(app, CompetitionFilterActivity.class, "Favoris");
        Jobs.tap(app, "Favoris");
        Jobs.tap(app, "Valider");
        // Leaving the filter screen is what makes the sport list reload with the new filter.
        app.back();
        Jobs.untilAsked(app, server, "/offer/next/", "/p4011?");
        Jobs.reach(app, SportActivity.class, "Arsenal - Chelsea");
        assertTrue(Jobs.shows(app, "Filtres(1)"));
    }

    @Test
    public void aLiveCursorTheServerNoLongerKnowsReloadsTheWholeList() {
        AppRunner app = Jobs.start(server);
        Jobs.tap(app, "Calendrier");
        Jobs.reach(app, CalendarActivity.class, "En direct");
        Jobs.untilAsked(app, server, "/offer/live/delta/");
        server.failService("liveDelta", 520);
        // Cleared after the fault is set, so the waits below only match a delta call that fails
        // and the full reload that follows it.
        server.clearRequestLog();
        Jobs.untilAsked(app, server, "/offer/live/delta/");
        Jobs.untilAsked(app, server, "GET /offer/live?");
        // The fault is lifted because the server is shared with the tests that run later.
        server.clearFault("liveDelta");
    }
}
