package fr.taltanix.enligne.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.datas.AuthenticationDataProvider;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.host.LoginWidget;
import fr.taltanix.enligne.listeners.FingerprintListener;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.enligne.ui.activities.AuthenticationActivity;
import fr.taltanix.enligne.ui.activities.FingerprintSettingsActivity;
import fr.taltanix.standin.StandInServer;

import java.security.KeyStoreException;
import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * The fingerprint login as far as the host goes: with a sensor (Robolectric's fingerprint
 * manager) the login screen builds its FingerPrintModule, whose AndroidKeyStore Robolectric
 * doesn't have, so enrolment and the decrypt dialog can't run here; what they hand on can: the
 * enrolment screen's answer, and the decrypted credentials that log in through the widget.
 * (Its own class: LoginJobsTest's keep-alive count wants no login of an earlier test.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FingerprintJobsTest {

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
        if (app != null) {
            app.leave();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void withASensorTheLoginScreenGoesAsFarAsTheAndroidKeyStore() {
        app = Jobs.start(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        app.current().findViewById(R.id.hp_iv_authentication).performClick();

        Throwable stop = assertThrows(Throwable.class, () -> app.runUntil(activity -> activity instanceof AuthenticationActivity, 30000));
        while (!(stop instanceof KeyStoreException) && stop.getCause() != null) {
            stop = stop.getCause();
        }
        assertTrue(String.valueOf(stop), stop instanceof KeyStoreException && stop.getMessage().contains("AndroidKeyStore"));
    }

    @Test
    public void theEnrolmentScreenAnswersEnableDisableOrLater() {
        app = Jobs.start(server);
        int[][] choices = {{R.id.fingerprint_enable, Activity.RESULT_OK}, {R.id.fingerprint_disable, Activity.RESULT_CANCELED}, {R.id.fingerprint_later, Activity.RESULT_FIRST_USER}};
        for (int[] choice : choices) {
            ActivityController<FingerprintSettingsActivity> controller = Robolectric.buildActivity(FingerprintSettingsActivity.class).setup();
            controller.get().findViewById(choice[0]).performClick();

            assertTrue(controller.get().isFinishing());
            assertEquals(choice[1], shadowOf(controller.get()).getResultCode());
            controller.pause().stop();
        }
    }

    @Test
    public void theDecryptedCredentialsLogInThroughTheWidget() {
        app = Jobs.start(server);
        app.current().findViewById(R.id.hp_iv_authentication).performClick();
        Activity login = app.runUntil(activity -> activity instanceof AuthenticationActivity && AuthenticationDataProvider.INSTANCE.isLoadingSuccess(), 30000);
        LoginWidget widget = LoginWidget.ofTheApp();
        server.clearRequestLog();

        // what FingerPrintModule.tryDecrypt hands on once the sensor has unlocked the key
        assertTrue(((FingerprintListener) login).authenticate("{\"login\":\"jean.dupont@example.fr\",\"password\":\"Parions2024!\"}"));
        app.runUntil(activity -> login.isFinishing() && LoginWidget.accountId() == 5001 && Jobs.asked(server, "silentlogin"), 30000);
        assertTrue(widget.scripts().stream().anyMatch(script -> script.startsWith("fdjAuthenticationWidget.credentialAuthenticate(")
                && script.endsWith(",{\"login\":\"jean.dupont@example.fr\",\"password\":\"Parions2024!\"})")));
        app.back();
        app.comeBack();
        Jobs.until(app, HomeActivity.class, "150.00€");
    }
}
