package fr.taltanix.enligne.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.new_struct.event.detail.view.EventDetailActivity;
import fr.taltanix.enligne.new_struct.live.detail.view.LiveDetailGenericActivity;
import fr.taltanix.enligne.new_struct.live.detail.view.LiveDetailGridActivity;
import fr.taltanix.enligne.new_struct.live.detail.view.LiveDetailInLineActivity;
import fr.taltanix.enligne.ui.activities.CalendarActivity;
import fr.taltanix.enligne.ui.activities.SportActivity;
import fr.taltanix.enligne.ui.activities.SportsLayerActivity;
import fr.taltanix.enligne.ui.activities.WebViewActivity;
import fr.taltanix.standin.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The detail jobs from the start: an event card opens the pre-match event, a live card the live
 * screen that its sport picks, and a match link fetches the event it names. Lives refresh every
 * second.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DetailJobsTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
        // Set once for the whole class, before any app starts, so the lives of every test use the
        // same refresh settings.
        server.setLiveRefresh(1, 60);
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
    public void anEventCardOpensTheEventWithItsMarketsGroupsMoreRowsAndStats() {
        AppRunner app = Jobs.start(server);
        Jobs.tap(app, "Paris SG - Olympique de Marseille");
        // The activity is kept so that its stat header can still be clicked by id at the end,
        // after other taps have changed what shows.
        EventDetailActivity event = Jobs.reach(app, EventDetailActivity.class, "Buts et points");
        assertTrue(Jobs.shows(app, "1N2 - Temps réglementaire"));

        Jobs.tap(app, "Buts et points");
        // Waits at most 5 s for the regular-time market to leave the screen, so the next check
        // sees the chosen group's markets and not the first list.
        app.follow(activity -> !Jobs.shows(app, "1N2 - Temps réglementaire"), 5000);
        assertTrue(Jobs.shows(app, "Plus de 2,5"));

        Jobs.tap(app, "Tous les paris");
        Jobs.reach(app, EventDetailActivity.class, "Afficher plus de pronostics");
        Jobs.tap(app, "Afficher plus de pronostics");
        Jobs.reach(app, EventDetailActivity.class, "Afficher moins de pronostics");

        // The stat header is clicked by its id, not found by text through Jobs.tap.
        event.findViewById(R.id.event_header_stat).performClick();
        Jobs.reach(app, WebViewActivity.class, null);
        // The stats page counts as opened only once the server has logged this exact request,
        // waited on for up to 10 s.
        app.follow(activity -> Jobs.asked(server, "GET /stats/m100101"), 10000);
    }

    @Test
    public void liveCardsOpenTheScreenTheirSportPicksRefreshedByDeltas() throws Exception {
        AppRunner app = Jobs.start(server);
        Jobs.tap(app, "Calendrier");
        Jobs.reach(app, CalendarActivity.class, "Liverpool - Manchester City");
        server.advanceClock(600);
        app.follow(activity -> !Jobs.shows(app, "Liverpool - Manchester City"), 15000);

        Jobs.tap(app, "Paris FC - SM Caen");
        LiveDetailInLineActivity inLine = Jobs.reach(app, LiveDetailInLineActivity.class, "SM Caen");
        TextView minute = inLine.findViewById(R.id.header_live_inline_time);
        // The minute is read before the clock moves by 300, so the wait below ends only once a
        // refresh has replaced the shown value.
        String before = minute.getText().toString();
        server.advanceClock(300);
        app.follow(activity -> !minute.getText().toString().equals(before), 15000);
        // The refresh must have used a delta call on this live, whose query carries a from
        // parameter.
        Jobs.assertAsked(server, "/offer/ff/l100108?", "from=");

        // the tracker page gets the widget and the match; its script, which Robolectric doesn't run, reports it loaded
        WebView tracker = inLine.findViewById(R.id.trackerWebView);
        assertTrue(shadowOf(tracker).getLastLoadData().data.contains(server.baseUrl() + "/betradar/lmt.js"));
        assertTrue(shadowOf(tracker).getLastLoadData().data.contains("m100108"));
        // Calling the page's onSuccess through reflection plays the part of the script, and only
        // after that call does the tracker entry show.
        Object page = shadowOf(tracker).getJavascriptInterface("handler");
        page.getClass().getMethod("onSuccess").invoke(page);
        Jobs.reach(app, LiveDetailInLineActivity.class, "Suivi du match");
        Jobs.tap(app, "Suivi du match");
        assertEquals(View.VISIBLE, inLine.findViewById(R.id.trackerView).getVisibility());

        // Jobs.start leaves the first app before it opens this one, so the ice hockey and boxing
        // steps begin again from the home screen.
        AppRunner again = Jobs.start(server);
        Jobs.tap(again, "Calendrier");
        Jobs.reach(again, CalendarActivity.class, "Dragons de Rouen - Brûleurs de Loups de Grenoble");
        Jobs.tap(again, "Dragons de Rouen - Brûleurs de Loups de Grenoble");
        Jobs.reach(again, LiveDetailGridActivity.class, "Dragons de Rouen");

        // the bout began ten minutes after the start: boxing has the generic screen
        Jobs.tap(again, "Sports");
        Jobs.reach(again, SportsLayerActivity.class, "Boxe");
        Jobs.tap(again, "Boxe");
        Jobs.reach(again, SportActivity.class, "Tony Yoka - Carlos Takam");
        Jobs.tap(again, "Tony Yoka - Carlos Takam");
        Jobs.reach(again, LiveDetailGenericActivity.class, "1N2 - Temps réglementaire");
    }

    @Test
    public void aMatchLinkFetchesTheEventOrTheLiveAndOpensItsDetail() {
        AppRunner app = Jobs.start(server);
        // The id after match/ picks the screen: e100104 opens the pre-match event detail, and
        // l100202 opens the live detail, fetched from the live offer path checked below.
        app.open("parionsweb://match/e100104");
        Jobs.reach(app, EventDetailActivity.class, "Arsenal - Chelsea");
        app.open("parionsweb://match/l100202");
        Jobs.reach(app, LiveDetailGridActivity.class, "Novak Djokovic");
        Jobs.assertAsked(server, "/offer/ff/l100202");
    }
}
