package fr.taltanix.enligne.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.taltanix.enligne.datas.AuthenticationDataProvider;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.host.LoginWidget;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.enligne.ui.activities.AuthenticationActivity;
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
 * The login jobs from the start: the toolbar's icon opens the login widget, whose sign-in gives a
 * ticket that the silent login turns into the account's token; then the purse shows, favourites
 * and basket settings load, and keep-alive and purse refresh run at the catalog's intervals.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LoginJobsTest {

    private static StandInServer server;
    private AppRunner app;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The app is left at the end, so that nothing of it runs on into the next test. */
    @After
    public void leaveTheApp() {
        AppRunner.leaveAll();
    }

    @Before
    public void catalogIntervals() {
        // The server is shared by the whole class, so these values are reset before each test; the
        // keep-alive test changes them.
        server.setAuthenticationIntervals(60, 60, 300);
        // 15000 shows as "150.00€" on home, so the purse amount is in hundredths. The 20000 set
        // later shows as "200.00€".
        server.setPurse(5001, 15000);
        // Cleared so that each test's request checks only see calls made after this point.
        server.clearRequestLog();
    }

    @Test
    public void theToolbarIconLogsInThroughTheWidgetAndTheSilentLoginThenHomeShowsThePurse() {
        app = Jobs.start(server);
        LoginWidget widget = LoginWidget.signIn(app, "jean.dupont@example.fr", "Parions2024!");

        // Waits until all of these have happened, because they arrive in no fixed order after the
        // silent login.
        app.runUntil(activity -> activity instanceof HomeActivity && Jobs.shows(app, "150.00€")
                && Jobs.asked(server, "GET /lvs/acc/5001/favourites") && server.requestLog().contains("GET /lvs/acc/5001")
                && Jobs.asked(server, "PUT /lvs/acc/5001/xeres/keep"), 10000);
        assertEquals(5001, LoginWidget.accountId());
        assertTrue(Jobs.asked(server, "POST /authent/login"));
        assertTrue(Jobs.asked(server, "POST /lvs/acc/silentlogin/falcon"));
        // The widget is given the refresh interval through a script call, so the script text is
        // checked rather than a request.
        assertTrue(widget.scripts().contains("fdjAuthenticationWidget.refreshPurseAuto(60)"));
    }

    @Test
    public void keepAliveAndPurseRefreshRunAtTheCatalogsIntervals() {
        // Short intervals, so that the purse change and the keep-alives happen within the waits
        // below.
        server.setAuthenticationIntervals(60, 1, 2);
        app = Jobs.start(server);
        LoginWidget.signIn(app, "jean.dupont@example.fr", "Parions2024!");
        Jobs.until(app, HomeActivity.class, "150.00€");

        server.setPurse(5001, 20000);
        Jobs.until(app, HomeActivity.class, "200.00€");
        // Cleared after the purse refresh, so that only keep-alives from the 7 s window are
        // counted.
        server.clearRequestLog();
        // keep-alive runs on a background timer (wall clock): 3 or 4 in 7 s at 2 s, one late tick allowed
        long end = System.currentTimeMillis() + 7000;
        // The 20 s limit is above the 7 s window, so the wall-clock condition is what ends the
        // wait.
        app.runUntil(activity -> System.currentTimeMillis() > end, 20000);
        long keepAlives = server.requestLog().stream().filter(line -> line.startsWith("PUT /lvs/acc/5001/xeres/keep")).count();
        assertTrue("keep-alives in 7 s at 2 s: " + keepAlives, keepAlives >= 2 && keepAlives <= 4);
    }

    @Test
    public void aLoginLinkOpensTheWidgetWhichRefusesAWrongPasswordWithoutATicket() {
        app = Jobs.start(server);
        // Waits for the provider's loading as well as the screen, because the widget cannot take a
        // sign-in before it has loaded.
        app.open("parionsweb://login").runUntil(activity -> activity instanceof AuthenticationActivity
                && AuthenticationDataProvider.INSTANCE.isLoadingSuccess(), 30000);
        LoginWidget widget = LoginWidget.ofTheApp();
        widget.submit("jean.dupont@example.fr", "mauvais");
        app.runUntil(activity -> !widget.error().isEmpty(), 10000);

        assertEquals("Identifiant ou mot de passe incorrect", widget.error());
        assertFalse(AuthenticationDataProvider.INSTANCE.isConnected());
        // A refused password must stop before any ticket call or silent login, so neither path
        // appears in the log.
        assertFalse(Jobs.asked(server, "/authent/api/ticket"));
        assertFalse(Jobs.asked(server, "silentlogin"));
    }
}
