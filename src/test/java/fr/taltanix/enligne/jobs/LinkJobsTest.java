/*
 * Opens the app's deep links and follows the home list's footer through AppRunner, against a
 * StandInServer started once for the class. links pairs each deep-link path with its expected
 * screen and checks that set against NavigationDeeplinkEnum. opens starts a link, and reaches
 * waits for the link's screen or, for mail, its outside intent. footer taps a title in the home
 * list. page checks that a WebViewActivity got the expected URL and that the server served it,
 * then goes back.
 */
package fr.taltanix.enligne.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.atinternet.tracker.ATInternet;
import com.atinternet.tracker.Debugger;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.common.AppApplication;
import fr.taltanix.enligne.deeplinks.NavigationDeeplinkEnum;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.new_struct.basket.base.BasketActivity;
import fr.taltanix.enligne.new_struct.event.detail.view.EventDetailActivity;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.enligne.new_struct.static_pages.ContactsActivity;
import fr.taltanix.enligne.new_struct.static_pages.LegalActivity;
import fr.taltanix.enligne.new_struct.static_pages.ResponsibleGameActivity;
import fr.taltanix.enligne.new_struct.static_pages.SettingsActivity;
import fr.taltanix.enligne.ui.activities.AuthenticationActivity;
import fr.taltanix.enligne.ui.activities.CalendarActivity;
import fr.taltanix.enligne.ui.activities.CombiBoosteActivity;
import fr.taltanix.enligne.ui.activities.PromosActivity;
import fr.taltanix.enligne.ui.activities.SplashScreenActivity;
import fr.taltanix.enligne.ui.activities.SportActivity;
import fr.taltanix.enligne.ui.activities.SportsLayerActivity;
import fr.taltanix.enligne.ui.activities.SubscribeActivity;
import fr.taltanix.enligne.ui.activities.WebViewActivity;
import fr.taltanix.modules.utils.cache.JsonDataCache;
import fr.taltanix.standin.StandInServer;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Deep links, share, xiti and a push's link, then the static pages, footer and promos, from the
 * launcher link against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LinkJobsTest {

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

    /** Each path of NavigationDeeplinkEnum with the screen it opens (null: another app's, the mail). */
    private static Map<String, Class<? extends Activity>> links() {
        // LinkedHashMap keeps insertion order, so the tests open the links in the order written
        // here.
        Map<String, Class<? extends Activity>> links = new LinkedHashMap<>();
        links.put("home", HomeActivity.class);
        links.put("calendar/competition", CalendarActivity.class);
        links.put("sports", SportsLayerActivity.class);
        links.put("sport/FOOT", SportActivity.class);
        links.put("match/e100101", EventDetailActivity.class);
        links.put("promos", PromosActivity.class);
        links.put("promotions", WebViewActivity.class);
        links.put("combiboost", CombiBoosteActivity.class);
        links.put("basket", BasketActivity.class);
        links.put("historic", BasketActivity.class);
        links.put("login", AuthenticationActivity.class);
        links.put("account/deposit", AuthenticationActivity.class); // a guest: the account page asks for the login
        links.put("subscribe", SubscribeActivity.class);
        links.put("webview?URL=https%3A%2F%2Fwww.enligne.parionssport.taltanix.fr%2Fpage", WebViewActivity.class);
        links.put("legal", LegalActivity.class);
        links.put("contacts", ContactsActivity.class);
        links.put("responsible", ResponsibleGameActivity.class);
        links.put("settings", SettingsActivity.class);
        links.put("arjel", WebViewActivity.class);
        links.put("inpes", WebViewActivity.class);
        links.put("feedback", null);
        // Each key is cut at its first / or ?, so "calendar/competition" gives "calendar" and the
        // webview link gives "webview". The TreeSet sorts the paths and drops repeats.
        Set<String> paths = links.keySet().stream().map(link -> link.split("[/?]")[0]).collect(Collectors.toCollection(TreeSet::new));
        // The paths must equal the enum's deeplink values exactly. A new enum value without an
        // entry here, or an entry for a path the enum lacks, fails the test.
        assertEquals(Arrays.stream(NavigationDeeplinkEnum.values()).map(NavigationDeeplinkEnum::getDeeplink).collect(Collectors.toCollection(TreeSet::new)), paths);
        return links;
    }

    /** Opens the link as a tap on it does, and runs the app until its screen shows. */
    private static void opens(AppRunner app, String link, Class<? extends Activity> screen) {
        // Counts the outside intents before the link is opened, so reaches can read the one the
        // link adds at that index.
        int outside = app.outside().size();
        app.open("parionsweb://" + link);
        try {
            reaches(app, link, screen, outside);
        } catch (AssertionError e) {
            throw new AssertionError(link + ": " + e.getMessage(), e);
        }
    }

    private static void reaches(AppRunner app, String link, Class<? extends Activity> screen, int outside) {
        if (screen == null) {
            // For the mail link no screen opens. The wait ends once a new outside intent appears,
            // and that intent must be a SENDTO with a mailto URI.
            app.runUntil(activity -> app.outside().size() > outside, 30000);
            Intent mail = app.outside().get(outside);
            assertEquals(link, Intent.ACTION_SENDTO, mail.getAction());
            assertEquals(link, "mailto", mail.getData().getScheme());
        } else {
            // && binds tighter than ||, so the condition rejects a HomeActivity when another
            // screen is expected and rejects any finishing activity. It accepts every other
            // instance of screen.
            app.runUntil(activity -> screen.isInstance(activity) && !(activity instanceof HomeActivity && screen != HomeActivity.class
                    || activity.isFinishing()), 30000);
        }
        if (link.startsWith("webview?URL=")) {
            // Uri.decode turns %3A into : and %2F into /, and the result must match the URL extra
            // of the screen reached.
            assertEquals(Uri.decode(link.substring("webview?URL=".length())), app.current().getIntent().getStringExtra("URL"));
        }
    }

    @Test
    public void everyLinkOpensItsScreenFromTheSplashAndFromARunningScreen() {
        Map<String, Class<? extends Activity>> links = links();
        // First pass: every link is opened in turn on the one running app that Jobs.start started.
        AppRunner app = Jobs.start(server);
        for (Map.Entry<String, Class<? extends Activity>> link : links.entrySet()) {
            opens(app, link.getKey(), link.getValue());
        }
        for (Map.Entry<String, Class<? extends Activity>> link : links.entrySet()) {
            // a cold start: the catalog is gone from memory, the splash loads it from the launcher's URL
            app.leave();
            // Each link gets a new AppRunner after the cache is cleared, so state from one link
            // does not carry into the next.
            JsonDataCache.getInstance().clearCache();
            app = new AppRunner();
            opens(app, link.getKey(), link.getValue());
        }
        // a page outside the allowed domains: the dialog that says so, and no page
        app.open("parionsweb://webview?URL=https%3A%2F%2Fwww.elsewhere.example%2Fpage");
        String unauthorized = app.current().getString(R.string.error_message_unauthorized_domain);
        // The wait ends on a HomeActivity whose dialogs, read through BetJobsTest.dialogTexts,
        // include the unauthorized-domain message.
        app.runUntil(activity -> activity instanceof HomeActivity && BetJobsTest.dialogTexts().contains(unauthorized), 30000);
    }

    @Test
    public void theShareLinkOpensTheShareChooserAndTheXitiLinkTheTrackersDebugger() {
        Jobs.start(server);

        AppRunner share = new AppRunner().open("parionsweb://share?url=https://www.enligne.parionssport.taltanix.fr");
        // The first activity the share link starts must be a chooser wrapping an ACTION_SEND.
        Intent chooser = shadowOf(share.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text ends with two line breaks and then the URL from the link's url
        // parameter.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nhttps://www.enligne.parionssport.taltanix.fr"));
        assertTrue(share.current().isFinishing());

        // The Debugger shows no tracker before the xiti link, so the assertSame below shows that
        // the link made it appear.
        assertNull(Debugger.shownTracker());
        AppRunner xiti = new AppRunner().open("parionsweb://xiti");
        assertSame(ATInternet.getInstance().getDefaultTracker(), Debugger.shownTracker());
        Jobs.until(xiti, HomeActivity.class, null);
    }

    @Test
    public void aPushPayloadOpensHomeWithItsLinkAndKeepsTheSplash() {
        // The app is started and left first, so the push launches an app that has already run
        // once.
        Jobs.start(server).leave();
        // the push's link, as the messaging service keeps it, and the notification's tap on the launcher
        AppApplication.Companion.getApplication().setDeeplink("parionsweb://contacts");
        Bundle payload = new Bundle();
        // The same link also goes into the payload under a4surl, which the splash's intent carries
        // as an extra.
        payload.putString("a4surl", "parionsweb://contacts");
        AppRunner app = new AppRunner().open(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("com.ad4screen.sdk.extra.GCM_PAYLOAD", payload));
        Activity splash = app.current();

        Jobs.until(app, ContactsActivity.class, null);
        assertFalse(splash.isFinishing());
        // Reaching the screen consumes the stored deeplink, which must be back to null.
        assertNull(AppApplication.Companion.getApplication().getDeeplink());
    }

    /** The home list's footer link with that title, as the user scrolls to it and taps it. */
    private static void footer(AppRunner app, String title) {
        // Waits for HomeActivity first, since the footer titles are found in its list.
        Jobs.until(app, HomeActivity.class, null);
        // The view that scrollTo returns is passed to Jobs.tap along with the title to tap inside
        // it.
        Jobs.tap(StartSteps.scrollTo(app, app.current().findViewById(R.id.activity_home_recyclerView), title), title);
    }

    /** Runs the app until a web page shows the URL and the stand-in served it; back to the screen before. */
    private static void page(AppRunner app, String url) {
        Jobs.reach(app, WebViewActivity.class, null);
        assertEquals(url, app.current().getIntent().getStringExtra("URL"));
        // The request path is the URL with the base removed, so base + "/infos/arjel" waits for
        // "GET /infos/arjel".
        Jobs.untilAsked(app, server, "GET " + url.substring(server.baseUrl().length()));
        // The web page is finished before back, so back returns to the screen under it.
        app.current().finish();
        app.back();
    }

    @Test
    public void theFooterOpensTheStaticPagesAndThePromosScreenThePromotions() {
        AppRunner app = Jobs.start(server);
        String base = server.baseUrl();

        footer(app, "Mentions légales");
        // Jobs.reach waits for LegalActivity and the given text; the returned activity is kept so
        // it can be finished later.
        LegalActivity legal = Jobs.reach(app, LegalActivity.class, "Version 2.12.9");
        TextView mediation = legal.findViewById(R.id.activity_legal_mediation_text);
        // The first URLSpan in the mediation text must point to the FAQ under the server's base
        // URL.
        assertEquals(base + "/infos/faq", ((Spanned) mediation.getText()).getSpans(0, mediation.length(), URLSpan.class)[0].getURL());
        Jobs.tap(app, "Mentions légales");
        page(app, base + "/infos/reglements/reglement-general");
        Jobs.tap(app, "Site agréé ARJEL");
        page(app, base + "/infos/reglements/reglement-paris-sportifs");
        // Both pages came back to the legal screen, which is finished here before back returns to
        // home.
        legal.finish();
        app.back();

        footer(app, "Nous contacter");
        Jobs.reach(app, ContactsActivity.class, "01 23 45 67 89 (appel non surtaxé)");
        // CALL_PHONE is granted before the phone number is tapped, and the outside intents must
        // then include an ACTION_CALL to that number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Jobs.tap(app, "01 23 45 67 89 (appel non surtaxé)");
        Jobs.tap(app, "Une question ? Consultez notre FAQ");
        // A short run lets both taps' intents reach the outside list before it is read.
        StartSteps.run(app, 200);
        // Each outside intent becomes "action data", and the list's toString is used as the
        // failure message.
        List<String> outside = app.outside().stream().map(intent -> intent.getAction() + " " + intent.getData()).collect(Collectors.toList());
        assertTrue(outside.toString(), outside.containsAll(List.of(Intent.ACTION_CALL + " tel:01 23 45 67 89", Intent.ACTION_VIEW + " " + base + "/infos/faq")));
        app.current().finish();
        app.back();

        footer(app, "Jeu responsable");
        Jobs.reach(app, ResponsibleGameActivity.class, "Jeu responsable");
        app.current().finish();
        app.back();

        footer(app, "Site agréé ARJEL");
        page(app, base + "/infos/arjel");
        footer(app, "Joueurs Info Service");
        page(app, base + "/infos/jeu-responsable");
        footer(app, "Promotions");
        page(app, base + "/infos/promotions");
        footer(app, "Donner mon avis");
        StartSteps.run(app, 200);
        // The feedback link sends mail: the newest outside intent must be a SENDTO whose text
        // includes the version shown on the legal page.
        Intent mail = app.outside().get(app.outside().size() - 1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("2.12.9"));

        // the promos screen, from the bottom navigation: its promotions and its combi boost
        Jobs.tap(app, "Promos");
        Jobs.reach(app, PromosActivity.class, "Combi boosté");
        // The tap is limited to the promos_current_text view, since the title Promos also names
        // the bottom tab.
        Jobs.tap(app.current().findViewById(R.id.promos_current_text), "Promos");
        page(app, base + "/infos/promotions");
        Jobs.tap(app, "Combi boosté");
        Jobs.reach(app, CombiBoosteActivity.class, null);
        // The combi boost screen must ask the server for the boosted offer.
        Jobs.untilAsked(app, server, "GET /offer/boosted");
    }
}
