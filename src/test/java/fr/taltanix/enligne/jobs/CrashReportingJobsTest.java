package fr.taltanix.enligne.jobs;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonSyntaxException;

import fr.taltanix.enligne.appcommon.platform.contracts.CrashContrat;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.standin.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import timber.log.Timber;

/**
 * Crash reporting: the release Timber tree hands the app's logs and errors to Crashlytics, and an
 * uncaught exception sets the crash flag that the rating rules read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CrashReportingJobsTest {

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
        AppRunner.leaveAll();
    }

    @Test
    public void theStartHandsItsLogsAsBreadcrumbsAndItsErrorsAsReportsToCrashlytics() {
        // a stored Accengage consent that can't be read any more: the start logs the error and goes on
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("KEY_TAG_A4S_PSEL", "{\"isActivated\":").commit();
        // The app starts only after the cut-off consent JSON is stored, so its start reads it and
        // Gson throws JsonSyntaxException while reading it.
        Jobs.start(server);

        assertTrue(Crashlytics.getLoggedExceptions().stream().anyMatch(error -> error instanceof JsonSyntaxException));
        // The logged messages are passed as the failure text, so a miss shows what was handed
        // over. Breadcrumbs start with their priority letter, here "D/".
        assertTrue(Crashlytics.getLoggedMessages().toString(),
                Crashlytics.getLoggedMessages().stream().anyMatch(message -> message.startsWith("D/") && message.contains("Module [") && message.contains("loaded")));

        // an error message with no args is kept as it is, never formatted
        Timber.e("GET /search?q=paris%20sportifs failed");
        // Formatted, "%20s" would be read as a width-20 string spec with no argument. This asserts
        // the message arrives unchanged with an empty tag.
        assertTrue(Crashlytics.getLoggedMessages().contains("E/: GET /search?q=paris%20sportifs failed"));
    }

    @Test
    public void anUncaughtExceptionSetsTheCrashFlagThatTheRatingRulesRead() throws InterruptedException {
        CrashContrat.Repository crashes = SdkJobs.di("CrashContratRepository");
        // Cleared first, so only this thread's crash can make the last assertion pass.
        crashes.setAppHasCrashed(false);
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("uncaught");
        });
        worker.start();
        // The uncaught-exception handler runs on the dying thread before it ends, so after join
        // the flag has been set.
        worker.join();
        assertTrue(crashes.getAppHasCrashed());
    }
}
