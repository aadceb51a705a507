package fr.taltanix.enligne.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.OptinType;
import com.ad4screen.sdk.RefreshTokenService;
import com.ad4screen.sdk.events.ClickTracker;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.common.AppApplication;
import fr.taltanix.enligne.common.accengage.A4SManager;
import fr.taltanix.enligne.common.atinternet.XitiManager;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.enligne.new_struct.static_pages.SettingsActivity;
import fr.taltanix.enligne.ui.activities.CalendarActivity;
import fr.taltanix.enligne.ui.activities.CombiBoosteActivity;
import fr.taltanix.enligne.ui.activities.SplashScreenActivity;
import fr.taltanix.enligne.ui.activities.SportsLayerActivity;
import fr.taltanix.standin.StandInServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Accengage push: a push handed over by Google Play services to the real Firebase Messaging SDK and
 * the manifest's messaging service, the notification the Accengage stand-in shows and its tap through
 * the manifest's notification-actions receiver; the token service and ids provider, and the consent,
 * lock and view calls the app makes to the SDK.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PushJobsTest {

    /**
     * The extra in which the launch intent carries the push's data, including the tapped button.
     */
    private static final String PAYLOAD = "com.ad4screen.sdk.extra.GCM_PAYLOAD";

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
    public void aPushShowsItsNotificationWhoseTapOpensTheSplashThenHomeThenItsLink() throws Exception {
        AppRunner app = Jobs.start(server);
        SdkJobs.acceptConsent(app);
        // Leaves the app, so that the notification's tap starts it again from the splash.
        app.leave();
        SdkJobs.push(data("a4sid", "push-1001", "a4ssysid", "41", "a4stitle", "Combi boosté",
                "a4stext", "Vos combinés boostés du jour", "a4surl", "parionsweb://combiboost"));

        NotificationManager notifications = notifications();
        // The notification's id is the payload's "a4ssysid", 41.
        Notification shown = shadowOf(notifications).getNotification(41);
        assertEquals("Combi boosté", shadowOf(shown).getContentTitle());
        assertEquals("Vos combinés boostés du jour", shadowOf(shown).getContentText());

        // its tap: the splash, home, then the push's link; the click is tracked and the notification removed
        SdkJobs.send(shown.contentIntent);
        AppRunner tapped = opened();
        assertTrue(tapped.current() instanceof SplashScreenActivity);
        Jobs.until(tapped, HomeActivity.class, null);
        Jobs.until(tapped, CombiBoosteActivity.class, null);
        // the link the service kept for the next start is gone: that start opens no push's screen
        assertNull(AppApplication.Companion.getApplication().getDeeplink());
        assertTrue(ClickTracker.getInstance(RuntimeEnvironment.getApplication()).getTrackedClicks().contains("push-1001"));
        // A payload that does not say otherwise has its notification removed on tap; compare
        // push-3003 below.
        assertNull(shadowOf(notifications).getNotification(41));
    }

    @Test
    public void aPushKeepsItsLinkForTheSplashAndItsTrackingValueForTheNextScreen() throws Exception {
        // No app is running: the push alone has to keep the link and the tracking value.
        SdkJobs.push(data("a4sid", "push-1002", "a4surl", "parionsweb://sports", "xto", "AD-1001"));

        assertEquals("parionsweb://sports", AppApplication.Companion.getApplication().getDeeplink());
        assertEquals("AD-1001", A4SManager.Companion.getParamsToTrace().get("xto"));
        assertTrue(A4S.get(RuntimeEnvironment.getApplication()).getTrackedRecords().stream().anyMatch(record -> record.startsWith("push push-1002 ")));

        // the next start opens the push's link, and its tracking value becomes the AT campaign
        AppRunner app = new AppRunner().open("parionsweb://launcher?url=" + server.baseUrl());
        Jobs.until(app, SportsLayerActivity.class, null);
        assertNull(AppApplication.Companion.getApplication().getDeeplink());
        assertEquals("AD-1001", XitiManager.INSTANCE.getCampaignId());
        // The tracking values are used once and cleared.
        assertTrue(A4SManager.Companion.getParamsToTrace().isEmpty());
    }

    @Test
    public void aTokenRefreshMakesTheSdkRenewItsPushToken() {
        // what the Firebase SDK calls on the manifest's token service when the token changes
        RefreshTokenService service = Robolectric.buildService(RefreshTokenService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1).get();
        // Read before the refresh, so that a renewed token can be told apart from the old one.
        String before = SdkJobs.pushToken();
        service.onTokenRefresh();
        // The SDK renews the token in the background; this waits for that work to finish.
        SdkJobs.idle();

        assertNotNull(SdkJobs.pushToken());
        assertFalse(SdkJobs.pushToken().equals(before));
    }

    @Test
    public void theConsentOptsTheSdkInTheSplashGivesItsProviderTheCatalogIdsAndScreensTellItTheirView() throws Exception {
        AppRunner app = Jobs.start(server);
        Context context = RuntimeEnvironment.getApplication();
        A4S a4s = A4S.get(context);
        SdkJobs.acceptConsent(app);
        assertEquals(OptinType.YES, a4s.getOptinDataStatus(context));
        assertTrue(a4s.isPushEnabled());

        // the next start: the splash stores the catalog's partner id and key for the SDK's provider
        app.open("parionsweb://launcher?url=" + server.baseUrl());
        Jobs.until(app, HomeActivity.class, "Olympique de Marseille");
        // The cursor is closed by try-with-resources, even when an assertion fails.
        try (Cursor ids = context.getContentResolver().query(Uri.parse("content://fr.taltanix.enligne.AccIdsProvider"), null, null, null, null)) {
            assertTrue(ids.moveToFirst());
            assertEquals("psel-stand-in", ids.getString(ids.getColumnIndexOrThrow("partnerId")));
            assertEquals("psel-stand-in-key", ids.getString(ids.getColumnIndexOrThrow("privateKey")));
        }
        // the splash locked pushes while it showed, the home screen unlocks them
        assertFalse(a4s.isPushNotificationLocked());

        // a screen with an Accengage view tells it while shown, and dismisses it when left
        app.open("parionsweb://calendar");
        Jobs.until(app, CalendarActivity.class, null);
        assertTrue(a4s.getTrackedRecords().contains("view page_calendrier"));
        // Leaving the calendar must dismiss its view.
        app.comeBack();
        assertTrue(a4s.getTrackedRecords().contains("dismissView page_calendrier"));
        app.open("parionsweb://settings");
        SettingsActivity settings = Jobs.until(app, SettingsActivity.class, null);

        // the push switch of the settings opts the SDK out
        settings.findViewById(R.id.pushNotifSwitch).performClick();
        SdkJobs.idle();
        assertEquals(OptinType.NO, a4s.getOptinDataStatus(context));
        assertFalse(a4s.isPushEnabled());
        // while notifications are refused, a push shows none
        SdkJobs.push(data("a4sid", "push-4004", "a4ssysid", "44", "a4stitle", "Refusée"));
        assertNull(shadowOf(notifications()).getNotification(44));
        // Switching it back on opts the SDK in again.
        settings.findViewById(R.id.pushNotifSwitch).performClick();
        SdkJobs.idle();
        assertEquals(OptinType.YES, a4s.getOptinDataStatus(context));
        assertTrue(a4s.isPushEnabled());
    }

    @Test
    public void pushRules() throws Exception {
        AppRunner app = Jobs.start(server);
        SdkJobs.acceptConsent(app);
        app.leave();
        NotificationManager notifications = notifications();

        // a push without a link opens home; a payload saying so keeps the notification
        SdkJobs.push(data("a4sid", "push-3003", "a4ssysid", "43", "a4stitle", "Nouveau", "a4sdestructive", "false",
                "a4sbuttons", "[\"Plus tard\", \"Parier\"]"));
        // Id 43 comes from this push's "a4ssysid".
        Notification shown = shadowOf(notifications).getNotification(43);
        SdkJobs.send(shown.contentIntent);
        Jobs.until(opened(), HomeActivity.class, null);
        // Kept because the payload's "a4sdestructive" is "false".
        assertNotNull(shadowOf(notifications).getNotification(43));

        // a button opens the app from its launcher, with the button's position in the payload
        assertEquals("Parier", shown.actions[1].title.toString());
        SdkJobs.send(shown.actions[1].actionIntent);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), opened.getComponent().getClassName());
        // The buttons are counted from 0, so "Parier", the second button, is "1".
        assertEquals("1", opened.getBundleExtra(PAYLOAD).getString("a4sbutton"));
        // The receiver starts the activity from outside an activity, which Android only allows
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // a push that is not Accengage's is left alone
        AppApplication.Companion.getApplication().setDeeplink(null);
        // No "a4sid": the payload is not Accengage's.
        SdkJobs.push(data("a4surl", "parionsweb://sports", "xto", "AD-other"));
        assertNull(AppApplication.Companion.getApplication().getDeeplink());
        assertFalse(A4SManager.Companion.getParamsToTrace().containsValue("AD-other"));
        // Only push-3003's notification is still shown; this push added none.
        assertEquals(1, shadowOf(notifications).size());
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A push's data from its keys and values. */
    private static Map<String, String> data(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException, and a
        // repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    /** The app, from the activity the notification's receiver started, which Android resolves from the manifest. */
    private static AppRunner opened() {
        Application context = RuntimeEnvironment.getApplication();
        // Takes the next started intent off the queue, so each call sees the next activity
        // started.
        Intent opened = shadowOf(context).getNextStartedActivity();
        ActivityInfo target = context.getPackageManager().resolveActivity(opened, 0).activityInfo;
        // The class is set on a copy, so that the runner launches exactly the activity the
        // manifest resolves to.
        return new AppRunner().open(new Intent(opened).setClassName(target.packageName, target.name));
    }
}
