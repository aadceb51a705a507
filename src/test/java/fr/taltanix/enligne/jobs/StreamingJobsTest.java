/*
 * Follows the video button of one live match through its pop-ins, under Robolectric against a
 * StandInServer the class shares. The single test goes in order, and each step leaves the state
 * the next one needs. As a guest, the pop-in leads to the login; logged in with an empty purse, it
 * leads to the deposit page; with a funded purse and the streaming fault cleared, the retry
 * resolves the stream and plays it. popin waits for a dialog and checks that it holds every text
 * given.
 */
package fr.taltanix.enligne.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.VideoView;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.datas.AuthenticationDataProvider;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.host.LoginWidget;
import fr.taltanix.enligne.new_struct.live.detail.view.LiveDetailInLineActivity;
import fr.taltanix.enligne.ui.activities.AccountActivity;
import fr.taltanix.enligne.ui.activities.AuthenticationActivity;
import fr.taltanix.standin.StandInServer;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Streaming from a live detail and the quick-bet pop-ins, from the launcher link against the
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StreamingJobsTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
        // the widget refreshes the purse every second
        server.setAuthenticationIntervals(60, 1, 300);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A tap on the live detail's video button. */
    private static void tapVideo(AppRunner app) {
        Jobs.tap(app, "Vidéo");
    }

    /** The quick-bet pop-in showing, with its texts. */
    private static Dialog popin(AppRunner app, String... texts) {
        Dialog popin = StartSteps.dialog(app, 10000);
        // containsAll ignores order and extra texts, so the dialog only has to include each one
        // given.
        assertTrue(StartSteps.texts(popin.getWindow().getDecorView()).containsAll(List.of(texts)));
        return popin;
    }

    @Test
    public void theVideoAsksAGuestToLogInAnEmptyPurseToDepositAndThenPlaysTheProvidersStream() {
        AppRunner app = Jobs.start(server);
        app.open("parionsweb://match/l100106");
        Jobs.until(app, LiveDetailInLineActivity.class, "Vidéo");

        // a guest: the pop-in's button opens the login
        tapVideo(app);
        Dialog login = popin(app, "CONNEXION", "Connectez-vous pour regarder la vidéo de ce match.", "Se connecter");
        Jobs.tap(login.getWindow().getDecorView(), "Se connecter");
        Jobs.reach(app, AuthenticationActivity.class, null);
        // The form is submitted only once the provider has loaded; the run then waits until
        // account 5002 is connected.
        app.runUntil(activity -> AuthenticationDataProvider.INSTANCE.isLoadingSuccess(), 30000);
        LoginWidget.ofTheApp().submit("marie.martin@example.fr", "Martin2024!");
        app.runUntil(activity -> AuthenticationDataProvider.INSTANCE.isConnected() && LoginWidget.accountId() == 5002, 30000);
        // The login screen may already be finishing; if not, back is pressed on it before app.back
        // returns to the match.
        if (!app.current().isFinishing()) {
            app.current().onBackPressed();
        }
        app.back();
        Jobs.until(app, LiveDetailInLineActivity.class, "Vidéo");

        // an empty purse: the pop-in's button opens the deposit page
        tapVideo(app);
        Dialog deposit = popin(app, "SOLDE INSUFFISANT", "Déposer");
        Jobs.tap(deposit.getWindow().getDecorView(), "Déposer");
        // The deposit page is recognised by the PAGE_PARAM extra on the account activity's intent;
        // it is then finished and left.
        assertEquals("deposit", Jobs.reach(app, AccountActivity.class, null).getIntent().getStringExtra("PAGE_PARAM"));
        app.current().finish();
        app.back();

        // money on the account, the resolver down: the error pop-in, whose retry resolves the stream
        // reference, the provider gives the stream and the video plays it
        server.setPurse(5002, 5000);
        // Waits 2.5 s, longer than the 1 s purse refresh, so the app holds the new balance before
        // the tap.
        StartSteps.run(app, 2500);
        server.failService("streaming", 503);
        tapVideo(app);
        Dialog error = popin(app, "ERREUR", "Réessayer");
        server.clearFault("streaming");
        Jobs.tap(error.getWindow().getDecorView(), "Réessayer");
        VideoView video = app.current().findViewById(R.id.videoView);
        // Polls until the VideoView has a URI, then checks that it is the server's stream and that
        // both the resolve call and the provider call were made.
        app.runUntil(activity -> shadowOf(video).getVideoURIString() != null, 10000);
        assertEquals(server.baseUrl() + "/streaming/hls/100106.m3u8", shadowOf(video).getVideoURIString());
        assertTrue(Jobs.asked(server, "GET /streaming/resolve/IMG:70106?userId="));
        assertTrue(Jobs.asked(server, "GET /streaming/img/70106?userId="));
        assertTrue(video.isPlaying());
    }
}
