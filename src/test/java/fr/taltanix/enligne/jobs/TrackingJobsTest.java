/*
 * Drives the app under Robolectric against one StandInServer shared by the whole class, and checks
 * what reaches the AT Internet default tracker. Three of the tests note the size of the tracker's
 * sent-hit list at the point they care about, act through AppRunner, Jobs and SdkJobs, and then
 * look only at the hits added since, through hitsSince. hit picks single hits out of that range by
 * key/value pairs. The start-failure test instead reads raw hit URLs from the app's Volley queue.
 * That test makes the server fail a service, and it undoes the fault in a finally block because
 * the other tests use the same server.
 */
package fr.taltanix.enligne.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.android.volley.RequestQueue;
import com.atinternet.tracker.ATInternet;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.appcommon.trackings.atinternet.PDJTracking;
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract;
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.ATEventModel;
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.BetProductModel;
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.BetTrackingModel;
import fr.taltanix.enligne.common.AppApplication;
import fr.taltanix.enligne.common.atinternet.XitiEnum;
import fr.taltanix.enligne.common.atinternet.XitiManager;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.enligne.new_struct.tracking.view.TrackingActivity;
import fr.taltanix.enligne.ui.activities.CalendarActivity;
import fr.taltanix.modules.utils.network.webservices.VolleyRequestManager;
import fr.taltanix.standin.StandInServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * AT Internet: the hits XitiManager and TrackingInteractor hand to the tracker while the app runs,
 * and the raw error hits of a failed start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class TrackingJobsTest {

    /**
     * Started once before the first test and stopped after the last, so a fault one test sets on
     * it stays for the others until cleared.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void leaveTheApp() {
        AppRunner.leaveAll();
    }

    /**
     * Returns the hits from index from to the end of the tracker's list; a from larger than the
     * list's size throws IndexOutOfBoundsException. trackingRules calls it again after its second
     * batch of sends rather than reusing the first result.
     */
    private static List<Map<String, String>> hitsSince(int from) {
        List<Map<String, String>> hits = ATInternet.getInstance().getDefaultTracker().getSentHits();
        return hits.subList(from, hits.size());
    }

    /** The first hit holding all the key/value pairs given. */
    private static Map<String, String> hit(List<Map<String, String>> hits, String... pairs) {
        // Pairs alternate key and value. With "type", "screen", "name", "matchs", a hit matches
        // only if its "type" is "screen" and its "name" is "matchs"; other keys of the hit are
        // ignored. An odd count of arguments throws ArrayIndexOutOfBoundsException on the last
        // key, and no pairs at all match the first hit.
        for (Map<String, String> hit : hits) {
            boolean all = true;
            for (int i = 0; i < pairs.length; i += 2) {
                // The expected value is the receiver, so a key the hit lacks compares against null
                // and gives a mismatch rather than a NullPointerException; &= keeps checking the
                // remaining pairs after a miss.
                all &= pairs[i + 1].equals(hit.get(pairs[i]));
            }
            if (all) {
                return hit;
            }
        }
        // Reached when nothing matches, an empty list included; the message holds the pairs and
        // every hit searched.
        throw new AssertionError("no hit with " + Arrays.toString(pairs) + " in " + hits);
    }

    @Test
    public void theRunningAppSendsItsScreensSelfPromotionsAndFilterPublisher() {
        AppRunner app = Jobs.start(server);
        SdkJobs.acceptConsent(app);
        // Counted after consent is accepted, so hits sent during startup and consent fall outside
        // the checked range.
        int from = ATInternet.getInstance().getDefaultTracker().getSentHits().size();

        // a tap on the home screen's welcome-bonus advert, which opens its page
        app.current().findViewById(R.id.advert_image).performClick();
        // Waits, with a limit of 30000, until the current activity is no longer the home screen,
        // that is until the advert's page has replaced it.
        app.runUntil(activity -> !(activity instanceof HomeActivity), 30000);
        // the calendar: its screen, and the day it shows as a filter publisher
        app.open("parionsweb://calendar");
        Jobs.until(app, CalendarActivity.class, null);
        List<Map<String, String>> hits = hitsSince(from);
        System.out.println("AT hits: " + hits);

        // The advert hit is found by type, action and ad id 172; its productId must end with the
        // welcome offer's path and its format must be the advert's name.
        Map<String, String> advert = hit(hits, "type", "selfPromotion", "action", "touch", "adId", "172");
        assertTrue(advert.toString(), advert.get("productId").endsWith("/compte/inscription?offre=bienvenue"));
        assertEquals("offre_de_bienvenue__100__rembourses", advert.get("format"));
        Map<String, String> calendar = hit(hits, "type", "screen", "action", "view", "name", "matchs", "chapter1", "calendrier", "level2", "4");
        assertEquals("calendrier", calendar.get("customVar.App.4"));
        assertEquals("calendrier::matchs", calendar.get("customVar.App.15"));
        assertEquals("mobile", calendar.get("customVar.App.1"));
        assertEquals("0", calendar.get("customVar.App.2"));
        // Compared with the ANDROID_ID that Robolectric's content resolver gives, so the check
        // does not rest on a fixed device id.
        assertEquals(Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID),
                calendar.get("customVar.App.17"));
        // Only the existence of this hit is checked, since hit throws otherwise. Its variant is
        // the current day written as yyyyMMdd in the French locale and put in brackets, and it is
        // computed here when the assertion runs.
        hit(hits, "type", "publisher", "action", "touch", "campaignId", "[filtre]", "creation", "[date]",
                "variant", "[" + new SimpleDateFormat("yyyyMMdd", Locale.FRANCE).format(new Date()) + "]", "format", "[calendrier]");
    }

    @Test
    public void onceTheAudienceIsRefusedAHomeAdvertsTapSendsNoHit() {
        AppRunner app = Jobs.start(server);
        // the consent banner's link: the audience measure unticked, then confirmed
        HomeActivity home = (HomeActivity) app.current();
        // The link handler is called directly with the link view rather than through a click.
        home.onCookieMonsterLinkClick(home.findViewById(R.id.cookie_monster_link));
        Jobs.reach(app, TrackingActivity.class, "Valider");
        Jobs.tap(app, "Mesure d’audience");
        Jobs.tap(app, "Valider");
        // Waits until the current activity is finishing, then presses back.
        app.runUntil(activity -> activity.isFinishing(), 30000);
        app.back();
        // Counted only now, so hits from the consent screens are not checked.
        int from = ATInternet.getInstance().getDefaultTracker().getSentHits().size();

        // Waits until the advert image is shown, then taps it on the activity that runUntil
        // returns.
        app.runUntil(activity -> activity.findViewById(R.id.advert_image).isShown(), 30000).findViewById(R.id.advert_image).performClick();
        app.runUntil(activity -> !(activity instanceof HomeActivity), 30000);
        // Any hit at all fails this, not only a self-promotion one.
        assertEquals(Collections.emptyList(), hitsSince(from));
    }

    @Test
    public void aFailedCatalogAtTheStartSendsItsRawErrorHit() {
        Application context = RuntimeEnvironment.getApplication();
        // The list is filled by the queue listener and read by the test, so access to it is
        // synchronized.
        List<String> rawHits = Collections.synchronizedList(new ArrayList<>());
        // the app's request queue (built as the splash builds it) is watched: the hit is kept
        // here and never leaves, since the code names a fixed host
        ((AppApplication) context).initializeTrustedSSL();
        // Registered before the app is opened, so a hit queued during the start is not missed;
        // only REQUEST_QUEUED events for xiti.com URLs are kept.
        VolleyRequestManager.getInstance().getVolleyRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("xiti.com")) {
                rawHits.add(request.getUrl());
                request.cancel();
            }
        });
        // The catalog service answers 500 until clearFault runs in the finally block. That block
        // runs even if the wait throws, so the shared server is back to normal for the other
        // tests.
        server.failService("catalog", 500);
        try {
            AppRunner app = new AppRunner().open("parionsweb://launcher?url=" + server.baseUrl());
            // Returns as soon as one raw hit has been captured.
            app.runUntil(activity -> !rawHits.isEmpty(), 30000);
        } finally {
            server.clearFault("catalog");
        }
        // A null id client becomes an empty string, so the expected URL then carries idclient=
        // with no value.
        String idclient = XitiManager.INSTANCE.getIdclient() == null ? "" : XitiManager.INSTANCE.getIdclient();
        // Only the first captured URL is compared; the site number comes from the app's
        // atinternet_site integer resource.
        assertEquals("https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=" + idclient + "&s="
                + context.getResources().getInteger(R.integer.atinternet_site)
                + "&p=service_fdj::catalogue::erreur_technique&s2=14&x18=1201", rawHits.get(0));
    }

    @Test
    public void trackingRules() {
        AppRunner app = Jobs.start(server);
        SdkJobs.acceptConsent(app);
        // The interactor here and the three repositories below are taken from the app's DI by
        // name.
        TrackingContract.Interactor tracking = SdkJobs.di("TrackingContractInteractor");
        int from = ATInternet.getInstance().getDefaultTracker().getSentHits().size();

        // a confirmed bet: the bet-taking page carries the cart and the order, then the cart is emptied
        PDJTracking pdj = new PDJTracking(SdkJobs.di("TrackingContractRepository"), SdkJobs.di("UserContractRepository"),
                SdkJobs.di("ContextContractRepository"));
        BetProductModel product = new BetProductModel("100201[PSG_OM]", "main", "football", "france", "ligue_1", "1n2", 1, 10.0, 10.0);
        BetTrackingModel bet = new BetTrackingModel("9001", "9001", 10.0, 3, 10.0, 10.0, 10, "cash", "normal", "1", "", "simple",
                Collections.singletonList(product));
        // Two sends: the first bet carries one product, and the second, order 9002, carries none;
        // the two calls also differ in amount and in their third argument.
        tracking.send(pdj.get(10.0, false, true, bet));
        tracking.send(pdj.get(5.0, false, false, new BetTrackingModel("9001", "9002", 5.0, 3, 5.0, 5.0, 10, "cash", "normal", "0", "", "simple",
                Collections.emptyList())));
        List<Map<String, String>> hits = hitsSince(from);
        // The first page is picked by screen name and order id 9001. The expected values come from
        // the models above: the cart id is the bet's id, cart.product1.id is the product's id, and
        // order variables 1 and 5 are the bet's "cash" and "simple".
        Map<String, String> page = hit(hits, "type", "screen", "name", "prise_de_jeu", "order1.id", "9001");
        assertEquals("2", page.get("level2"));
        assertEquals("10.0", page.get("customVar.App.11"));
        assertEquals("1", page.get("customVar.Screen.6"));
        assertEquals("9001", page.get("cart.id"));
        assertEquals("100201[PSG_OM]", page.get("cart.product1.id"));
        assertEquals("cash", page.get("order1.customVar.1"));
        assertEquals("simple", page.get("order1.customVar.5"));
        // The second bet's hit must exist but have no product key, since its product list was
        // empty.
        assertFalse(hit(hits, "type", "screen", "name", "prise_de_jeu", "order1.id", "9002").containsKey("cart.product1.id"));

        // gestures: the event page's statistics link, the rating pop-in's buttons, a screen's own events
        XitiManager.INSTANCE.trace(XitiEnum.STATS.toXitiObject(), XitiEnum.NOTATION_LATER.toXitiObject());
        // Worked example: the name filtre, the chapters calendrier then date, and the level 4 come
        // out as name, chapter1, chapter2 and level2 of one navigation gesture.
        tracking.sendNavigation(new ATEventModel("filtre", Arrays.asList("calendrier", "date"), 4));
        // Taken again so that the gestures sent after the first read are included.
        hits = hitsSince(from);
        hit(hits, "type", "gesture", "action", "navigation", "name", "statistiques", "chapter1", "evenement", "level2", "11");
        hit(hits, "type", "gesture", "action", "touch", "name", "plus_tard", "chapter1", "notation", "level2", "1");
        hit(hits, "type", "gesture", "action", "navigation", "name", "filtre", "chapter1", "calendrier", "chapter2", "date", "level2", "4");

        // once the audience tracker is refused, XitiManager sends nothing more
        int before = ATInternet.getInstance().getDefaultTracker().getSentHits().size();
        // While disabled, a trace adds nothing to the tracker list and the tracker's opt-out is
        // on. After enable, the same trace goes through and is looked for only among the hits
        // after before.
        XitiManager.INSTANCE.disable(true);
        XitiManager.INSTANCE.trace(XitiEnum.HOME.toXitiObject());
        assertEquals(before, ATInternet.getInstance().getDefaultTracker().getSentHits().size());
        assertTrue(ATInternet.optOutEnabled(RuntimeEnvironment.getApplication()));
        XitiManager.INSTANCE.enable();
        XitiManager.INSTANCE.trace(XitiEnum.HOME.toXitiObject());
        assertNotNull(hit(hitsSince(before), "type", "screen", "name", "homepage", "customVar.App.4", "homepage"));
    }
}
