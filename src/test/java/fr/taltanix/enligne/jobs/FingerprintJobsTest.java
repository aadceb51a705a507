package fr.taltanix.enligne.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.datas.AuthenticationDataProvider;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.host.LoginWidget;
import fr.taltanix.enligne.host.ShadowBrowserWebView;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.enligne.ui.activities.AccountActivity;
import fr.taltanix.enligne.ui.activities.AuthenticationActivity;
import fr.taltanix.enligne.ui.activities.FingerprintSettingsActivity;
import fr.taltanix.enligne.ui.dialogfragments.FingerprintAuthenticationDialogFragment;
import fr.taltanix.standin.StandInServer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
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
 * The fingerprint login from the start, on a phone with a sensor and an enrolled print
 * (Robolectric's fingerprint manager) and the host's AndroidKeyStore: after a credentials login
 * through the widget, the activation screen's "Activer" and an accepted print keep the credentials
 * encrypted; after logout, the login screen's dialog refuses a print it doesn't know and logs in
 * with the decrypted credentials on an accepted one. "Plus tard" keeps nothing.
 * (Its own class: LoginJobsTest's keep-alive count wants no login of an earlier test.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FingerprintJobsTest {

    /**
     * Preference key of the encrypted credentials: it is read after activation and must be absent
     * after "Plus tard".
     */
    private static final String ENCRYPTED = "parionssport.enligne.EncryptedPassword";
    private static StandInServer server;
    /**
     * Assigned at the start of each test, before logInUpToTheActivationScreen, which reads it.
     */
    private AppRunner app;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A phone with a fingerprint sensor, one print enrolled and a secure lock screen. */
    @Before
    public void aSensorWithAPrint() {
        // These settings run in @Before, so they are in place before each test's Jobs.start opens
        // the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor().setIsHardwareDetected(true);
        sensor().setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    }

    /** The app is left at the end, so that nothing of it runs on into the next test. */
    @After
    public void leaveTheApp() {
        AppRunner.leaveAll();
    }

    @Test
    public void activatedTheCredentialsAreKeptEncryptedAndAfterLogoutAnAcceptedPrintLogsInWithThem() {
        app = Jobs.start(server);
        LoginWidget widget = logInUpToTheActivationScreen();
        Jobs.tap(app, "Activer");
        // app.back() returns an activity, and the test waits up to 30 s for it to show the
        // fingerprint dialog before the shadow sensor accepts a print.
        Activity login = app.back();
        app.runUntil(activity -> dialog(login) != null, 30000);
        sensor().authenticationSucceeds();
        // The accepted print must finish that activity, and only then are the stored credentials
        // read.
        app.runUntil(activity -> login.isFinishing(), 30000);
        // When the key is absent, the default empty string fails the check below.
        String encrypted = preferences().getString(ENCRYPTED, "");
        assertFalse(encrypted.isEmpty());
        // ISO-8859-1 maps each decoded byte to exactly one character, so this checks that the
        // plain password appears nowhere in the stored bytes.
        assertFalse(new String(Base64.decode(encrypted, 0), StandardCharsets.ISO_8859_1).contains("Parions2024!"));
        app.back();
        Jobs.until(app, HomeActivity.class, "150.00€");

        // the logout from the account page opens the login screen again
        Jobs.tap(app, "150.00€");
        Activity account = app.runUntil(activity -> activity instanceof AuthenticationActivity, 30000);
        widget.tapLink("/compte/mon-compte");
        // The account page counts as ready once its web view has a page in the browser shadow.
        WebView page = app.runUntil(activity -> activity instanceof AccountActivity && ShadowBrowserWebView.page(activity.findViewById(R.id.account_webview)) != null, 30000).findViewById(R.id.account_webview);
        ShadowBrowserWebView.follow(page, server.baseUrl() + "/authent/logout");
        // The shadow web view is driven by hand: the logout page is followed first, and once its
        // body holds the bridge link, that link is followed too.
        app.runUntil(activity -> ShadowBrowserWebView.page(page).body.contains("tobridge://authent/logoutSuccess"), 10000);
        ShadowBrowserWebView.follow(page, "tobridge://authent/logoutSuccess");
        // The new login screen must be another activity than the first one, with the widget's
        // account id back at 0 and the dialog showing.
        Activity again = app.runUntil(activity -> activity instanceof AuthenticationActivity && activity != account
                && LoginWidget.accountId() == 0 && dialog(activity) != null, 30000);

        sensor().authenticationFails();
        // One second of main-looper time lets the dialog show its refusal text before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Empreinte non reconnue. Veuillez réessayer.", ((TextView) dialog(again).requireView().findViewById(R.id.popin_quickbet_text)).getText().toString());
        assertFalse(AuthenticationDataProvider.INSTANCE.isConnected());
        assertEquals(0, LoginWidget.accountId());

        sensor().authenticationSucceeds();
        // Both conditions must hold: the login screen finishing and the widget reporting account
        // 5001.
        app.runUntil(activity -> again.isFinishing() && LoginWidget.accountId() == 5001, 30000);
        // The login goes through the widget's credentialAuthenticate script, whose last argument
        // must carry the decrypted login and password as JSON.
        assertTrue(widget.scripts().stream().anyMatch(script -> script.startsWith("fdjAuthenticationWidget.credentialAuthenticate(")
                && script.endsWith(",{\"login\":\"jean.dupont@example.fr\",\"password\":\"Parions2024!\"})")));
        // Backs out until the home screen is on top: a screen that is already finishing gets no
        // second onBackPressed, but app.back() is called on every turn.
        while (!(app.current() instanceof HomeActivity)) {
            if (!app.current().isFinishing()) {
                app.current().onBackPressed();
            }
            app.back();
        }
        app.comeBack();
        Jobs.until(app, HomeActivity.class, "150.00€");
    }

    @Test
    public void laterKeepsNothingAndLeavesTheUserLoggedIn() {
        app = Jobs.start(server);
        logInUpToTheActivationScreen();
        Jobs.tap(app, "Plus tard");
        Activity login = app.back();

        assertTrue(login.isFinishing());
        app.back();
        Jobs.until(app, HomeActivity.class, "150.00€");
        assertFalse(preferences().contains(ENCRYPTED));
    }

    @Test
    public void theActivationScreensDisableAnswersCanceled() {
        app = Jobs.start(server);
        // The activation screen is built directly by Robolectric, apart from the started app, and
        // its disable button is clicked by id.
        ActivityController<FingerprintSettingsActivity> controller = Robolectric.buildActivity(FingerprintSettingsActivity.class).setup();
        controller.get().findViewById(R.id.fingerprint_disable).performClick();

        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        // Brings the directly built activity down through pause and stop once the checks are done.
        controller.pause().stop();
    }

    /** The toolbar's login, the widget's form, then the activation screen its first login opens. */
    private LoginWidget logInUpToTheActivationScreen() {
        app.current().findViewById(R.id.hp_iv_authentication).performClick();
        // The widget is taken only once the login screen reports that its loading succeeded,
        // within 30 s.
        app.runUntil(activity -> activity instanceof AuthenticationActivity && AuthenticationDataProvider.INSTANCE.isLoadingSuccess(), 30000);
        LoginWidget widget = LoginWidget.ofTheApp();
        widget.submit("jean.dupont@example.fr", "Parions2024!");
        // Waits until both choices are shown and enabled, so that a tap on either one lands.
        app.follow(activity -> activity instanceof FingerprintSettingsActivity && ready(activity.findViewById(R.id.fingerprint_enable))
                && ready(activity.findViewById(R.id.fingerprint_later)), 30000);
        return widget;
    }

    private static boolean ready(View button) {
        // isShown also requires every ancestor to be visible, so a button inside a hidden
        // container is not ready.
        return button.isShown() && button.isEnabled();
    }

    /** The fingerprint dialog the screen shows, once it listens to the sensor; null when none. */
    private static FingerprintAuthenticationDialogFragment dialog(Activity activity) {
        // The activity must be a FragmentActivity, or the cast throws; a fragment counts only once
        // it is resumed and its dialog is showing.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FingerprintAuthenticationDialogFragment && fragment.isResumed()
                    && ((FingerprintAuthenticationDialogFragment) fragment).getDialog().isShowing()) {
                return (FingerprintAuthenticationDialogFragment) fragment;
            }
        }
        return null;
    }

    private static ShadowFingerprintManager sensor() {
        // Extracted again on each call from the application's fingerprint service.
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    private static SharedPreferences preferences() {
        // The application's default preferences, where the ENCRYPTED key is looked up.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
