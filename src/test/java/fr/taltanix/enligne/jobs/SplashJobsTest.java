/*
 * Checks the start sequence under Robolectric, from the splash to check-version, georestriction
 * and the home, with a new StandInServer for each test. A test sets the server's version,
 * georestriction or catalog answers, opens the app with StartSteps.open, then waits for the home
 * or a dialog and inspects the server's request log; assertInOrder checks that log as an ordered
 * subsequence. Methods run in name order, so the cold start, whose name sorts first, runs before
 * the rest.
 */
package fr.taltanix.enligne.jobs;

import static fr.taltanix.enligne.jobs.StartSteps.dialog;
import static fr.taltanix.enligne.jobs.StartSteps.home;
import static fr.taltanix.enligne.jobs.StartSteps.message;
import static fr.taltanix.enligne.jobs.StartSteps.open;
import static fr.taltanix.enligne.jobs.StartSteps.press;
import static fr.taltanix.enligne.jobs.StartSteps.run;
import static fr.taltanix.enligne.jobs.StartSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.datas.AuthenticationDataProvider;
import fr.taltanix.enligne.datas.EptProvider;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.standin.StandInServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: the splash up to the home screen, check-version and georestriction,
 * from the launcher link against the stand-in. The cold start runs first, as the guest token the
 * app gets then outlives each test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SplashJobsTest {

    /**
     * Not static: each test gets its own server, so settings and request log never carry over.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        AppRunner.leaveAll();
        server.stop();
    }

    @Test
    public void aColdStartShowsTheSplashLoadsTheConfigurationAndTheSportTreeThenOpensHome() {
        AppRunner app = open(server);
        Activity splash = app.current();
        ProgressBar progress = splash.findViewById(R.id.sac_progress);
        // The splash shows its version label and one of two prevention messages; either one is
        // accepted.
        assertTrue(shows(app, "VR 2.12.9"));
        assertTrue(shows(app, splash.getString(R.string.inpes_message_1)) || shows(app, splash.getString(R.string.inpes_message_2)));

        app.runUntil(activity -> activity instanceof HomeActivity, 60000);

        // The progress bar was found on the splash before leaving it, and must end visible and at
        // 100.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(100, progress.getProgress());
        assertTrue(splash.isFinishing());
        List<String> calls = server.requestLog();
        // Only the order is checked: other calls may come in between, and each part matches any
        // logged call that contains it.
        assertInOrder(calls, "/app_catalog_android_mobile.json", "/services/checkversion", "/services/georestriction",
                "/authent/widget", "/lvs/token", "/offer/ept?lineId=1&originId=11&status=OPEN,SUSPENDED");
        assertTrue(AuthenticationDataProvider.INSTANCE.isLoadingSuccess());
        assertTrue(EptProvider.Companion.getEptList().stream().anyMatch(sport -> "FOOT".equals(sport.getCode())));
    }

    @Test
    public void anInsecureCatalogUrlMissingFromTheAllowedListIsRefused() {
        // A second server whose address is passed as the catalog URL and must be refused.
        StandInServer unlisted = StandInServer.start(null, 0);
        try {
            // A first start gives the app a catalog; clearing the log afterwards leaves only the
            // relaunch's calls.
            home(server);
            server.clearRequestLog();
            // the splash keeps the catalog it had
            AppRunner app = new AppRunner().open("parionsweb://launcher?url=" + unlisted.baseUrl());
            app.runUntil(activity -> activity instanceof HomeActivity, 60000);
            // The refused host gets no request at all, while the main server serves the catalog
            // again.
            assertTrue(unlisted.requestLog().isEmpty());
            assertTrue(server.requestLog().stream().anyMatch(call -> call.contains("/app_catalog_android_mobile.json")));
        } finally {
            unlisted.stop();
        }
    }

    @Test
    public void aForcedUpgradeShowsTheServersMessageAndOkOpensTheStoreWhileLoadingStops() {
        // 2.13.0 is newer than the 2.12.9 shown on the splash, so force mode blocks the start.
        server.setVersion("2.13.0");
        server.setVersionMode("force");
        server.setVersionMessage("Mettez l'application à jour.");
        AppRunner app = open(server);

        Dialog upgrade = dialog(app, 30000);
        assertEquals("Mettez l'application à jour.", message(upgrade));
        press(upgrade, DialogInterface.BUTTON_POSITIVE);

        // OK starts a view intent on the store URL built from the server's base URL; reading it
        // takes it off Robolectric's queue of started activities.
        Intent store = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(server.baseUrl() + "/store/android", store.getDataString());
        // Two more seconds show that loading has stopped: no georestriction call and no home.
        run(app, 2000);
        assertFalse(server.requestLog().stream().anyMatch(call -> call.contains("/services/georestriction")));
        assertFalse(app.current() instanceof HomeActivity);
    }

    @Test
    public void maintenanceShowsTheServersMessageAndOkClosesTheApp() {
        server.setVersion("2.13.0");
        server.setVersionMode("maintenance");
        server.setVersionMessage("Maintenance en cours.");
        AppRunner app = open(server);

        Dialog maintenance = dialog(app, 30000);
        assertEquals("Maintenance en cours.", message(maintenance));
        press(maintenance, DialogInterface.BUTTON_POSITIVE);

        assertTrue(app.current().isFinishing());
    }

    @Test
    public void aNewerVersionInInfoModeOffersTheStoreOrGoesOnToHome() {
        // 2.12.10 is newer than 2.12.9 only when the parts are compared as numbers; compared as
        // text, "10" sorts before "9".
        server.setVersion("2.12.10");
        server.setVersionMode("info");
        AppRunner first = open(server);
        press(dialog(first, 30000), DialogInterface.BUTTON_POSITIVE);
        assertEquals(server.baseUrl() + "/store/android", shadowOf(first.current()).getNextStartedActivity().getDataString());

        // A separate launch presses the negative button instead, and the start must go on to home.
        AppRunner second = open(server);
        press(dialog(second, 30000), DialogInterface.BUTTON_NEGATIVE);
        second.runUntil(activity -> activity instanceof HomeActivity, 60000);
    }

    @Test
    public void aVersionThatIsNotNewerShowsNothing() {
        // 2.11.20 is older than 2.12.9, so even force mode shows nothing and georestriction is
        // still called.
        server.setVersion("2.11.20");
        server.setVersionMode("force");
        AppRunner app = open(server);

        app.runUntil(activity -> activity instanceof HomeActivity, 60000);
        assertTrue(server.requestLog().stream().anyMatch(call -> call.contains("/services/georestriction")));
    }

    @Test
    public void aRefusedAccessShowsTheServersMessageAndOkClosesTheApp() {
        server.setGeorestrictionAccess(false);
        server.setGeorestrictionMessage("Pas depuis ce pays.");
        AppRunner app = open(server);

        Dialog refused = dialog(app, 30000);
        assertEquals("Pas depuis ce pays.", message(refused));
        press(refused, DialogInterface.BUTTON_POSITIVE);

        assertTrue(app.current().isFinishing());
        // OK closes the app before the sport tree is ever requested.
        assertFalse(server.requestLog().stream().anyMatch(call -> call.contains("/offer/ept")));
    }

    @Test
    public void withTheFeatureOffNoGeorestrictionCallIsMade() {
        server.setGeorestrictionEnabled(false);
        AppRunner app = open(server);

        app.runUntil(activity -> activity instanceof HomeActivity, 60000);
        assertFalse(server.requestLog().stream().anyMatch(call -> call.contains("/services/georestriction")));
    }

    /**
     * Scans the log once, left to right, and each part must match a call after the previous part's
     * match. For calls [catalog, x, checkversion], parts catalog then checkversion match at 0 and
     * 2. In reverse order, checkversion matches at 2 and catalog finds nothing after it, so the
     * assertion fails and prints the whole log.
     */
    private static void assertInOrder(List<String> calls, String... parts) {
        int from = 0;
        for (String part : parts) {
            int at = from;
            while (at < calls.size() && !calls.get(at).contains(part)) {
                at++;
            }
            assertTrue("no " + part + " after the calls before it in " + calls, at < calls.size());
            // Starting after the match keeps one call from satisfying two parts.
            from = at + 1;
        }
    }
}
