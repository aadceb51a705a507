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
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.OptinType;
import com.ad4screen.sdk.RefreshTokenService;
import com.ad4screen.sdk.events.ClickTracker;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.common.AppApplication;
import fr.taltanix.enligne.common.accengage.A4SFirebaseMessagingService;
import fr.taltanix.enligne.common.accengage.A4SManager;
import fr.taltanix.enligne.common.atinternet.XitiManager;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.enligne.new_struct.static_pages.SettingsActivity;
import fr.taltanix.enligne.ui.activities.CalendarActivity;
import fr.taltanix.enligne.ui.activities.SplashScreenActivity;
import fr.taltanix.enligne.ui.activities.SportsLayerActivity;
import fr.taltanix.standin.StandInServer;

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
 * Accengage push: the manifest's messaging service, token service, notification-actions receiver
 * and ids provider, and the consent, lock and view calls the app makes to the SDK.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PushJobsTest {

    private static final String PAYLOAD = "com.ad4screen.sdk.extra.GCM_PAYLOAD";
    private static final String CLICK = "com.ad4screen.sdk.notification.action.CLICK";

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
    public void aPushKeepsItsLinkForTheSplashAndItsTrackingValueForTheNextScreen() {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("a4sid", "push-1001").putExtra("a4surl", "parionsweb://sports").putExtra("xto", "AD-1001");
        Robolectric.buildService(A4SFirebaseMessagingService.class, push).create().startCommand(0, 1);
        SdkJobs.idle();

        assertEquals("parionsweb://sports", AppApplication.Companion.getApplication().getDeeplink());
        assertEquals("AD-1001", A4SManager.Companion.getParamsToTrace().get("xto"));
        assertTrue(A4S.get(RuntimeEnvironment.getApplication()).getTrackedRecords().stream().anyMatch(record -> record.startsWith("push push-1001 ")));

        // the next start opens the push's link, and its tracking value becomes the AT campaign
        AppRunner app = new AppRunner().open("parionsweb://launcher?url=" + server.baseUrl());
        Jobs.until(app, SportsLayerActivity.class, null);
        assertNull(AppApplication.Companion.getApplication().getDeeplink());
        assertEquals("AD-1001", XitiManager.INSTANCE.getCampaignId());
        assertTrue(A4SManager.Companion.getParamsToTrace().isEmpty());
    }

    @Test
    public void aTokenRefreshMakesTheSdkRenewItsPushToken() {
        // what the Firebase SDK calls on the manifest's token service when the token changes
        RefreshTokenService service = Robolectric.buildService(RefreshTokenService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1).get();
        String before = SdkJobs.pushToken();
        service.onTokenRefresh();
        SdkJobs.idle();

        assertNotNull(SdkJobs.pushToken());
        assertFalse(SdkJobs.pushToken().equals(before));
    }

    @Test
    public void aButtonClickOpensTheAppTracksTheClickAndRemovesTheNotification() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(77, new Notification());
        Bundle payload = new Bundle();
        payload.putString("a4sid", "push-2002");
        payload.putString("a4ssysid", "77");
        payload.putString("a4sbutton", "1");
        payload.putString("a4surl", "parionsweb://promos");

        SdkJobs.broadcastToManifest(new Intent(CLICK).putExtra(PAYLOAD, payload));

        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("push-2002", opened.getBundleExtra(PAYLOAD).getString("a4sid"));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ClickTracker.getInstance(context).getTrackedClicks().contains("push-2002"));
        assertNull(shadowOf(notifications).getNotification(77));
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
        app.comeBack();
        assertTrue(a4s.getTrackedRecords().contains("dismissView page_calendrier"));
        app.open("parionsweb://settings");
        SettingsActivity settings = Jobs.until(app, SettingsActivity.class, null);

        // the push switch of the settings opts the SDK out
        settings.findViewById(R.id.pushNotifSwitch).performClick();
        SdkJobs.idle();
        assertEquals(OptinType.NO, a4s.getOptinDataStatus(context));
        assertFalse(a4s.isPushEnabled());
        settings.findViewById(R.id.pushNotifSwitch).performClick();
        SdkJobs.idle();
        assertEquals(OptinType.YES, a4s.getOptinDataStatus(context));
        assertTrue(a4s.isPushEnabled());
    }

    @Test
    public void pushRules() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // a plain click opens the push's link; a payload saying so keeps the notification
        notifications.notify(78, new Notification());
        Bundle payload = new Bundle();
        payload.putString("a4sid", "push-3003");
        payload.putString("a4ssysid", "78");
        payload.putString("a4surl", "parionsweb://promos");
        payload.putString("a4sdestructive", "false");
        SdkJobs.broadcastToManifest(new Intent(CLICK).putExtra(PAYLOAD, payload));
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("parionsweb://promos", opened.getDataString());
        assertNotNull(shadowOf(notifications).getNotification(78));

        // a push that is not Accengage's is left alone
        AppApplication.Companion.getApplication().setDeeplink(null);
        Intent other = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("a4surl", "parionsweb://sports").putExtra("xto", "AD-other");
        Robolectric.buildService(A4SFirebaseMessagingService.class, other).create().startCommand(0, 1);
        SdkJobs.idle();
        assertNull(AppApplication.Companion.getApplication().getDeeplink());
        assertFalse(A4SManager.Companion.getParamsToTrace().containsValue("AD-other"));
    }
}
