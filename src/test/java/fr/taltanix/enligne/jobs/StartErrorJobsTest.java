/*
 * Checks the start's error dialogs under Robolectric, with a new StandInServer for each test. A
 * test makes one service fail or stall through failService or delayService, opens the app, waits
 * for the dialog and reads its message. Where a retry is offered, the fault is cleared with
 * clearFault before the button is pressed, so the retried load succeeds and reaches home.
 */
package fr.taltanix.enligne.jobs;

import static fr.taltanix.enligne.jobs.StartSteps.dialog;
import static fr.taltanix.enligne.jobs.StartSteps.message;
import static fr.taltanix.enligne.jobs.StartSteps.open;
import static fr.taltanix.enligne.jobs.StartSteps.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Errors at the start, from the launcher link against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartErrorJobsTest {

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
    public void aCatalogThatCantBeHadShowsServiceUnavailableAndOkCloses() {
        server.failService("catalog", 503);
        AppRunner app = open(server);

        Dialog alert = dialog(app, 30000);
        // The expected text comes from the app's resources, and OK must finish the current
        // activity.
        assertEquals(app.current().getString(R.string.error_message_service_unavailable), message(alert));
        press(alert, DialogInterface.BUTTON_POSITIVE);

        assertTrue(app.current().isFinishing());
    }

    @Test
    public void aTimeoutShowsTheRetryDialogAndRetryLoadsAgain() {
        // longer than the app's three tries (8 s, then 16 s, then 32 s)
        server.delayService("checkversion", 40000);
        AppRunner app = open(server);

        // The 90 s wait covers the three tries, 8 + 16 + 32 = 56 s, with room to spare.
        Dialog retry = dialog(app, 90000);
        assertTrue(message(retry).contains("nécessite un accès réseau"));
        // The delay is cleared before retry is pressed; otherwise the retry would stall again and
        // home would not be reached within 60 s.
        server.clearFault("checkversion");
        press(retry, DialogInterface.BUTTON_POSITIVE);

        app.runUntil(activity -> activity instanceof HomeActivity, 60000);
    }

    @Test
    public void anErrorOnTheSportTreeShowsItsRetry() {
        server.failService("ept", 500);
        AppRunner app = open(server);

        Dialog retry = dialog(app, 30000);
        assertEquals(app.current().getString(R.string.error_message), message(retry));
        // Clearing the 500 first lets the retried sport-tree load succeed.
        server.clearFault("ept");
        press(retry, DialogInterface.BUTTON_POSITIVE);

        app.runUntil(activity -> activity instanceof HomeActivity, 60000);
    }
}
