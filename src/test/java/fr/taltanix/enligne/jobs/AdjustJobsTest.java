/*
 * Follows Adjust from the push token to the settings switch in one test, against a StandInServer
 * started once for the class. The push token is produced before the app starts. Consent then
 * starts Adjust, whose config, push token and enabled state are read back. A bet confirmation is
 * sent through the app's tracking interactor, and the settings' partnership switch is turned off
 * and on again, with SdkJobs.idle letting each change settle before it is checked.
 */
package fr.taltanix.enligne.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ad4screen.sdk.RefreshTokenService;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract;
import fr.taltanix.enligne.common.adjust.AdjustManager;
import fr.taltanix.enligne.common.atinternet.XitiManager;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.new_struct.static_pages.SettingsActivity;
import fr.taltanix.standin.StandInServer;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Adjust: started with the catalog's token and signature once the user consents, the push token
 * handed on, a bet's event with its revenue, the settings' switch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AdjustJobsTest {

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
    public void theConsentStartsAdjustWithTheCatalogsTokenAndSignatureABetSendsItsRevenueAndTheSettingsSwitchItOff() {
        // Firebase hands Accengage its token before the start
        Robolectric.buildService(RefreshTokenService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().get().onTokenRefresh();
        SdkJobs.idle();
        // Read before the app starts, so the assertion after consent shows Adjust received this
        // same token.
        String pushToken = SdkJobs.pushToken();
        assertNotNull(pushToken);

        AppRunner app = Jobs.start(server);
        SdkJobs.acceptConsent(app);
        AdjustConfig config = Adjust.getConfig();
        assertEquals("psel212standin", config.getAppToken());
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, config.getEnvironment());
        // The signature must match the catalog's values element by element, in this order.
        assertArrayEquals(new long[]{1L, 1735487211L, 1325648951L, 2049874653L, 1568459632L}, config.getAppSecret());
        assertEquals(pushToken, Adjust.getPushToken());
        assertTrue(Adjust.isEnabled());

        // a confirmed bet, as the bet slip reports it
        TrackingContract.Interactor tracking = SdkJobs.di("TrackingContractInteractor");
        TrackingContract.AdjustFactory events = SdkJobs.di("TrackingContractAdjustFactory");
        tracking.send(events.buildBetConfirmationModel(12.5, 7001L, "simple"));
        List<String> tracked = Adjust.getTrackedEvents();
        // The newest tracked event is taken as the bet's, since it was the last one sent.
        String bet = tracked.get(tracked.size() - 1);
        // The 12.5 passed to the builder must come out as the event's revenue in EUR, and 7001 as
        // its transaction id.
        assertTrue(bet, bet.startsWith("AdjustEvent{token=3ac0yg, revenue=12.5 EUR, callbackParameters={"));
        assertTrue(bet, bet.contains("transaction_id=7001, bet_type=simple, gps_adid=" + AdjustManager.Companion.getInstance().getGpsAdid()));
        assertTrue(bet, bet.endsWith(", adid=" + Adjust.getAdid() + "}}"));

        // the settings' partnership (ad) switch turns Adjust off, and leaves the audience tracker on
        app.open("parionsweb://settings");
        SettingsActivity settings = Jobs.until(app, SettingsActivity.class, null);
        settings.findViewById(R.id.partnershipSwitch).performClick();
        SdkJobs.idle();
        assertFalse(Adjust.isEnabled());
        assertFalse(AdjustManager.Companion.getInstance().canTrack());
        assertTrue(XitiManager.INSTANCE.canTrack());
        // After the switch is off, a new event must leave the count unchanged from the one read
        // before the switch.
        tracking.send(events.buildAddToCartModel());
        assertEquals(tracked.size(), Adjust.getTrackedEvents().size());

        settings.findViewById(R.id.partnershipSwitch).performClick();
        SdkJobs.idle();
        // Clicking the switch a second time turns Adjust back on.
        assertTrue(Adjust.isEnabled());
    }
}
