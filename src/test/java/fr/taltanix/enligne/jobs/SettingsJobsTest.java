/*
 * Drives the settings and consent flows under Robolectric against one StandInServer for the class.
 * Tests may change its SDK flags, minimum OS version and rating rules, and restoreServer puts them
 * back after each test. The helpers build on each other: settings scrolls the home list to its
 * footer link and waits for the settings screen, winner prepares a logged-in user that the rating
 * rules accept, and betThenRating places a bet and returns the rating dialog's star bar.
 * Assertions read both the screens and the process-wide managers' tracking and push flags, as well
 * as the scripts the login WebView receives.
 */
package fr.taltanix.enligne.jobs;

import static fr.taltanix.enligne.jobs.StartSteps.scrollTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.common.accengage.A4SManager;
import fr.taltanix.enligne.common.adjust.AdjustManager;
import fr.taltanix.enligne.common.atinternet.XitiManager;
import fr.taltanix.enligne.datas.AuthenticationDataProvider;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.host.LoginWidget;
import fr.taltanix.enligne.new_struct.basket.base.BasketActivity;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.enligne.new_struct.static_pages.SettingsActivity;
import fr.taltanix.enligne.new_struct.tracking.view.TrackingActivity;
import fr.taltanix.enligne.ui.activities.AuthenticationActivity;
import fr.taltanix.standin.StandInServer;

import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings and their switches, the consent banner, the obsolete-OS warning and the rating after a
 * bet, from the launcher link against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SettingsJobsTest {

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
    public void restoreServer() {
        // Leaves all activities first, then restores the values the tests change: all three SDKs
        // on, minimum OS 5.0.0 and the default rating rules. This keeps one test's setup, even a
        // failed one's, from leaking into the next.
        AppRunner.leaveAll();
        server.setSdkEnabled(true, true, true);
        server.setMinOsVersion(5, 0, 0);
        server.setRatingRules(60, 10080, 3, 6, 0, 0);
    }

    private static RecyclerView list(AppRunner app) {
        // Looks the list up in whichever activity is current, so it only finds it while the home
        // is on screen.
        return app.current().findViewById(R.id.activity_home_recyclerView);
    }

    private static boolean checked(AppRunner app, int id) {
        // If the id is missing from the current activity, the null view makes isChecked throw; if
        // the view is not a Switch, the cast throws.
        return ((Switch) app.current().findViewById(id)).isChecked();
    }

    /** The home list's footer link to the settings. */
    private static SettingsActivity settings(AppRunner app) {
        Jobs.tap(scrollTo(app, list(app), "Paramètres"), "Paramètres");
        // Waits for the audience-measurement label, so the switches are laid out before any of
        // them is read.
        return Jobs.reach(app, SettingsActivity.class, "Mesure d’audience");
    }

    @Test
    public void theSettingsSwitchesTurnTheSdksOffAndTellTheWebViewsTheConsent() {
        AppRunner app = Jobs.start(server);
        // Consent is accepted first so all three switches start checked, which the next assertion
        // relies on.
        SdkJobs.acceptConsent(app);
        settings(app);
        assertTrue(checked(app, R.id.audienceSwitch) && checked(app, R.id.partnershipSwitch) && checked(app, R.id.pushNotifSwitch));
        // The page handle is taken before any switch changes, so its script log can hold every
        // consent update sent afterwards.
        LoginWidget page = LoginWidget.ofTheApp();

        Jobs.tap(app, "Mesure d’audience");
        // Each tap is followed by SdkJobs.idle so the flags are read after the change is applied.
        // Turning audience off leaves the partner flag on, which shows each switch acts alone.
        SdkJobs.idle();
        assertFalse(XitiManager.INSTANCE.canTrack());
        assertTrue(AdjustManager.Companion.getInstance().canTrack());
        Jobs.tap(app, "Publicités personnalisées");
        SdkJobs.idle();
        assertFalse(AdjustManager.Companion.getInstance().canTrack());
        Jobs.tap(app, "Notifications");
        SdkJobs.idle();
        assertFalse(A4SManager.Companion.getInstance().canPush());
        assertTrue(Jobs.shows(app, "Vous ne recevrez plus nos notifications."));
        // the login page gets each consent value once its WebView shows
        app.open("parionsweb://login");
        Jobs.reach(app, AuthenticationActivity.class, null);
        StartSteps.run(app, 500);
        List<String> consents = page.scripts().stream().filter(script -> script.startsWith("window.updateTracking")).collect(Collectors.toList());
        // Only the last three scripts are compared, in order, one for each tap above; older
        // updates earlier in the log are ignored.
        assertEquals(List.of("window.updateTracking(7)", "window.updateTracking(4)", "window.updateTracking(0)"), consents.subList(consents.size() - 3, consents.size()));

        // the catalog turns Accengage off: no push switch
        server.setSdkEnabled(false, true, true);
        // A fresh start makes the app reload the catalog with the push SDK off, so the settings
        // drop the notification switch and keep the advertising one.
        app = Jobs.start(server);
        settings(app);
        assertFalse(Jobs.shows(app, "Notifications"));
        assertTrue(Jobs.shows(app, "Publicités personnalisées"));
    }

    @Test
    public void theConsentBannerLinksToTheTrackingChoicesAndIsAskedAgainAfterThirteenMonths() {
        AppRunner app = Jobs.start(server);
        // With no stored consent, the home opens with the banner.
        assertTrue(Jobs.shows(app, app.current().getString(R.string.cookie_monster_message)));

        // the link's touch
        HomeActivity home = (HomeActivity) app.current();
        // The click handler is called directly with the link view instead of going through a
        // touch.
        home.onCookieMonsterLinkClick(home.findViewById(R.id.cookie_monster_link));
        Jobs.reach(app, TrackingActivity.class, "Valider");
        Jobs.tap(app, "Publicités personnalisées");
        Jobs.tap(app, "Valider");
        // Waits until the tracking screen finishes after validation. Only the advertising choice
        // was toggled, so audience and push stay on while the partner flag goes off.
        app.runUntil(activity -> activity.isFinishing(), 10000);
        assertTrue(XitiManager.INSTANCE.canTrack());
        assertFalse(AdjustManager.Companion.getInstance().canTrack());
        assertTrue(A4SManager.Companion.getInstance().canPush());

        app.back();
        assertFalse(Jobs.shows(app, app.current().getString(R.string.cookie_monster_message)));

        // thirteen months and two days later, the banner shows again
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("fr.taltanix.enligne.CookieMonsterDATE", DateTime.now().minusMonths(13).minusDays(2).getMillis()).commit();
        // A consent date 13 months and 2 days in the past is committed before comeBack, so the
        // banner test runs on a stored date older than its limit.
        app.comeBack();
        assertTrue(Jobs.shows(app, app.current().getString(R.string.cookie_monster_message)));
    }

    @Test
    public void theObsoleteOsWarningShowsOnHomeUntilAcknowledged() {
        // A minimum OS of 99.0.0 is above the device's version, so the warning must appear.
        server.setMinOsVersion(99, 0, 0);
        AppRunner app = Jobs.start(server);
        // Waits up to 20 s for the dialog, then looks for the title among every text in its
        // window.
        Dialog warning = StartSteps.dialog(app, 20000);
        assertTrue(StartSteps.texts(warning.getWindow().getDecorView()).contains("Mise à jour de votre système d'exploitation"));
        Jobs.tap(warning.getWindow().getDecorView(), "J'ai compris");
        SdkJobs.idle();
        assertFalse(warning.isShowing());

        // acknowledged: the next start shows no warning
        AppRunner again = Jobs.start(server);
        // A second start with the same server settings runs for 3 s. The latest dialog must not be
        // showing, so the acknowledgement outlives the first run.
        StartSteps.run(again, 3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A winner, as the rating rules see one: logged in, then logged out (the server ends the
     * session), the purse raised meanwhile, and logged in again.
     */
    private static AppRunner winner(long purse) {
        AppRunner app = Jobs.start(server);
        // Signs in only when not already connected, since an earlier winner call may have left the
        // session open.
        if (!AuthenticationDataProvider.INSTANCE.isConnected()) {
            LoginWidget.signIn(app, "jean.dupont@example.fr", "Parions2024!");
        }
        // Expiring the tokens on the server ends the session. The wait holds until the widget's
        // account id is 0 and the provider reports disconnected.
        server.expireTokens();
        app.runUntil(activity -> LoginWidget.accountId() == 0 && !AuthenticationDataProvider.INSTANCE.isConnected(), 30000);
        // The purse of account 5001 is raised while logged out, and the app must be back on a live
        // home before the second sign-in.
        server.setPurse(5001, purse);
        app.runUntil(activity -> activity instanceof HomeActivity && !activity.isFinishing(), 30000);
        LoginWidget.signIn(app, "jean.dupont@example.fr", "Parions2024!");
        return app;
    }

    /** A bet of 1 € on the Classique from the basket, then the confirmation's close: the rating dialog, if the rules allow it. */
    private static RatingBar betThenRating(AppRunner app) {
        // Selects e100101 and opens the basket, whose title must count one selection.
        BasketJobsTest.select(app, server, "e100101");
        app.current().findViewById(R.id.fab_basket).performClick();
        BasketActivity basket = Jobs.reach(app, BasketActivity.class, "MON PANIER (1)");
        basket.findViewById(R.id.stakeEditTextView).performClick();
        BasketJobsTest.type(app, "1");
        // The stake 1 is typed, then the total line must appear before PARIER is tapped.
        app.follow(activity -> Jobs.shows(app, "Mise totale (1 pari) :"), 10000);
        Jobs.tap(app, "PARIER");
        app.follow(activity -> BetJobsTest.dialogTexts().contains("PARI SIMPLE (1)"), 15000);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bet_confirmation_close).performClick();
        // Closing the confirmation may leave finishing activities on top; going back past all of
        // them reaches the screen where the rating dialog opens.
        while (app.current() != null && app.current().isFinishing()) {
            app.back();
        }
        Dialog rating = StartSteps.dialog(app, 10000);
        return rating.findViewById(R.id.dialog_notation_ratingBar);
    }

    @Test
    public void afterAWinnersBetTheRatingSendsAHighMarkToTheStoreAndALowOneToTheFeedbackMail() {
        // The rating rules are restored by restoreServer, but the authentication intervals are
        // not, hence the finally block.
        server.setRatingRules(0, 0, 1, 6, 0, 0);
        server.setAuthenticationIntervals(60, 60, 1);
        try {
            AppRunner app = winner(30000);
            RatingBar stars = betThenRating(app);
            // Five stars: validating sends the user to the store, read as the last intent recorded
            // by app.outside.
            stars.setRating(5);
            Dialog rating = ShadowDialog.getLatestDialog();
            rating.findViewById(R.id.dialog_notation_validate_button).performClick();
            StartSteps.run(app, 200);
            Intent store = app.outside().get(app.outside().size() - 1);
            assertEquals("market://details?id=fr.taltanix.enligne", store.getDataString());

            // A second winner run raises the purse again, to 40000 after 30000, before another
            // bet.
            app = winner(40000);
            stars = betThenRating(app);
            stars.setRating(2);
            rating = ShadowDialog.getLatestDialog();
            // On a low mark, the first validate does not leave the dialog: the text is typed into
            // it and validate is pressed again.
            rating.findViewById(R.id.dialog_notation_validate_button).performClick();
            ((EditText) rating.findViewById(R.id.dialog_notation_text)).setText("Les cotes changent trop vite");
            rating.findViewById(R.id.dialog_notation_validate_button).performClick();
            StartSteps.run(app, 200);
            // The last outside intent wraps the mail in its EXTRA_INTENT, as a chooser intent
            // does. The mail is unwrapped and its action, first recipient and opening text are
            // checked.
            Intent mail = app.outside().get(app.outside().size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("avis-appli@parionssport.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Les cotes changent trop vite"));
        } finally {
            // Puts back the intervals that restoreServer leaves as they are.
            server.setAuthenticationIntervals(60, 60, 300);
        }
    }
}
