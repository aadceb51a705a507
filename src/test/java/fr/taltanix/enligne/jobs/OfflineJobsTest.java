/*
 * Drives the app under Robolectric against a StandInServer that the whole class shares. The server
 * is started once before the tests and stopped after them, and every test leaves all activities
 * when it ends. Each test opens the home through StartSteps.home, flips the connectivity the phone
 * reports with StartSteps.connection, and advances the app with StartSteps.run before checking the
 * screen, so the app has time to react to each change.
 */
package fr.taltanix.enligne.jobs;

import static fr.taltanix.enligne.jobs.StartSteps.connection;
import static fr.taltanix.enligne.jobs.StartSteps.home;
import static fr.taltanix.enligne.jobs.StartSteps.run;
import static fr.taltanix.enligne.jobs.StartSteps.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.new_struct.static_pages.SettingsActivity;
import fr.taltanix.enligne.ui.activities.ErrorActivity;
import fr.taltanix.standin.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The connection drops and comes back, as the phone reports it, from the launcher link
 * against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OfflineJobsTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void leaveTheApp() {
        // Runs after each test so the next one starts with no open activity, while the shared
        // server keeps running.
        AppRunner.leaveAll();
    }

    @Test
    public void offlineTheHomeShowsItsSnackbarUntilTheConnectionIsBack() {
        AppRunner app = home(server);
        // The text is read from the app's resources through the current activity, so the check
        // follows whatever that resource holds.
        String offline = app.current().getString(R.string.error_network_text);

        connection(false);
        // Advances the app 300 ms so the connectivity change is delivered before the snackbar is
        // looked for; the same wait follows the reconnection.
        run(app, 300);
        assertTrue(shows(app, offline));

        connection(true);
        run(app, 300);
        assertFalse(shows(app, offline));
    }

    @Test
    public void offlineAScreenWithoutBottomNavigationOpensTheErrorScreenWhoseRetryWorksOnceBack() {
        AppRunner app = home(server);
        // The settings instance is kept so the test can later check that going back returns this
        // very activity and not a new one.
        Activity settings = app.open("parionsweb://settings").runUntil(activity -> activity instanceof SettingsActivity, 30000);

        connection(false);
        Activity error = app.runUntil(activity -> activity instanceof ErrorActivity, 10000);
        assertTrue(shows(app, error.getString(R.string.error_network_text_try)));
        View retry = error.findViewById(R.id.retry_button);
        // A retry while still offline must leave the error screen open.
        retry.performClick();
        assertFalse(error.isFinishing());

        connection(true);
        retry.performClick();
        assertTrue(error.isFinishing());
        // Once retry succeeds, the error screen finishes and back lands on the settings that were
        // open before the drop.
        assertSame(settings, app.back());
    }
}
