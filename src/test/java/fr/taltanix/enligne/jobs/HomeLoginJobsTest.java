/*
 * Opens home as a guest, signs in with LoginWidget and waits until the list reorders for a
 * customer. It then checks the list texts and the server's request log. The server is started once
 * for the class, and there is no per-test reset.
 */
package fr.taltanix.enligne.jobs;

import static fr.taltanix.enligne.jobs.StartSteps.home;
import static fr.taltanix.enligne.jobs.StartSteps.listTexts;
import static fr.taltanix.enligne.jobs.StartSteps.positionOf;
import static fr.taltanix.enligne.jobs.StartSteps.run;
import static fr.taltanix.enligne.jobs.StartSteps.scrollTo;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.host.LoginWidget;
import fr.taltanix.standin.StandInServer;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home screen by login state: what a customer gets once logged in from the home screen
 * (its own class, as the logged-in user outlives the test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeLoginJobsTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void onceLoggedInHomeShowsTheCustomersNewsAndAdvertsAndNoMoreBonus() {
        AppRunner app = home(server);
        RecyclerView list = app.current().findViewById(R.id.activity_home_recyclerView);
        scrollTo(app, list, "À ne pas manquer");
        // The log is cleared after the guest load, so the request checks below only see calls made
        // from the login onward.
        server.clearRequestLog();

        LoginWidget.signIn(app, "jean.dupont@example.fr", "Parions2024!");
        // the customers' news of the live match comes before the lives (a guest sees it among the lives only)
        long end = System.currentTimeMillis() + 20000;
        // Waits, up to 20000 ms of wall-clock time with a run of 500 per pass, until that match's
        // row sits above the "(7)" row.
        while (positionOf(app, list, "Novak Djokovic - Alexander Zverev") > positionOf(app, list, "(7)")) {
            assertTrue("no customers' news", System.currentTimeMillis() < end);
            run(app, 500);
        }

        List<String> shown = listTexts(app, list);
        assertFalse(shown.contains("Offre de bienvenue"));
        assertTrue(shown.contains("Paris SG - Olympique de Marseille : tous les paris sont ouverts."));
        // After login the adverts are fetched again with exactly this query string.
        assertTrue(server.requestLog().contains("GET /offer/adverts?lineId=1&originId=11&tags=mobile"));
        assertTrue(server.requestLog().contains("GET /media/adverts/combi-boost.png"));
        // At least one request must carry the customers' logged-in state.
        assertTrue(server.requestLog().stream().anyMatch(call -> call.contains("loggedInState=customers")));
    }
}
