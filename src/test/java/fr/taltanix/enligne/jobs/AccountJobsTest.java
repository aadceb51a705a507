/*
 * Drives the app end to end under Robolectric against one StandInServer that every test in the
 * class shares: it is started once before them and stopped after. Each test starts the app through
 * Jobs.start and usually signs in through LoginWidget. It then waits with runUntil for a screen or
 * a server state and asserts on the activity, the web view's page, the server's request log or the
 * cached favourites. The @Before step resets the authentication intervals and the request log, and
 * the @After step leaves the app, so each test begins fresh except for the favourites or intervals
 * it sets itself.
 */
package fr.taltanix.enligne.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.appcommon.favorite.contracts.FavoriteContract;
import fr.taltanix.enligne.datas.AuthenticationDataProvider;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.host.LoginWidget;
import fr.taltanix.enligne.host.ShadowBrowserWebView;
import fr.taltanix.enligne.new_struct.di.DIConfigManager;
import fr.taltanix.enligne.new_struct.event.detail.view.EventDetailActivity;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.enligne.new_struct.live.detail.view.LiveDetailInLineActivity;
import fr.taltanix.enligne.ui.activities.AccountActivity;
import fr.taltanix.enligne.ui.activities.AuthenticationActivity;
import fr.taltanix.enligne.ui.activities.SubscribeActivity;
import fr.taltanix.modules.authent.common.views.BaseWebView;
import fr.taltanix.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The account jobs from the start: the account pages through AccountActivity's page parameter,
 * registration through SubscribeActivity, and the logout from the account page, which a 401 from
 * the server does the same way. The favourites job: the star of an event or live detail adds or
 * removes its competition on the server, and the home lists put favourite competitions first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AccountJobsTest {

    private static StandInServer server;
    /**
     * Set by Jobs.start at the top of each test and read by the private helpers through the tests
     * that pass it.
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

    /** The app is left at the end, so that nothing of it runs on into the next test. */
    @After
    public void leaveTheApp() {
        AppRunner.leaveAll();
    }

    @Before
    public void catalogIntervals() {
        // Puts back the third interval, which a401FromTheServerLogsTheUserOutTheSameWay lowers to
        // 1, and empties the log so Jobs.asked only sees this test's requests.
        server.setAuthenticationIntervals(60, 60, 300);
        server.clearRequestLog();
    }

    @Test
    public void theAccountLinksOpenTheirPagesOnTheWidgetsOriginWithTheTrackingParameters() {
        app = Jobs.start(server);
        LoginWidget.signIn(app, "jean.dupont@example.fr", "Parions2024!");
        String[][] pages = {
                {"", "/compte/mon-compte", "Solde : <b>150,00 €</b>"},
                {"/deposit", "/compte/paiement/depot", "Montant (€)"},
                {"/limit", "/compte/paiement/maitriser-mon-jeu", "Limite hebdomadaire : 500,00 €"},
                {"/historic", "/compte/historique", "Aucun pari."}};
        for (String[] page : pages) {
            // Kept so the wait ends only on a new AccountActivity, not on the previous row's,
            // which already has a loaded page.
            Activity before = app.current();
            // A non-null page means the account web view has finished loading something, so the
            // URL and body below can be read.
            app.open("parionsweb://account" + page[0]).runUntil(activity -> activity instanceof AccountActivity
                    && activity != before && ShadowBrowserWebView.page(webView(activity)) != null, 30000);

            String url = ((BaseWebView) webView(app.current())).getCurrentUrl();
            // For the deposit row the URL must start with baseUrl +
            // /compte/paiement/depot?mobileCookieConsent=, then carry the app token between other
            // parameters and end with the androidWebView flag.
            assertTrue(url, url.startsWith(server.baseUrl() + page[1] + "?mobileCookieConsent="));
            assertTrue(url, url.contains("&apptoken=psel212standin&"));
            assertTrue(url, url.endsWith("&androidWebView"));
            assertEquals(200, ShadowBrowserWebView.page(webView(app.current())).status);
            assertTrue(ShadowBrowserWebView.page(webView(app.current())).body.contains(page[2]));
            assertTrue(Jobs.shows(app, "Mon compte"));
        }
    }

    @Test
    public void anAccountLinkWithoutALoginOpensTheLoginScreen() {
        app = Jobs.start(server);
        // Without a sign-in the account link must end on the login screen instead of an
        // AccountActivity.
        app.open("parionsweb://account/deposit").runUntil(activity -> activity instanceof AuthenticationActivity, 30000);

        assertTrue(Jobs.shows(app, "Connexion"));
        // The server must never have been asked for an account path, so no account page was loaded
        // before the login.
        assertFalse(Jobs.asked(server, "/compte/"));
    }

    @Test
    public void theWidgetsRegistrationLinkOpensTheSubscribePageWithItsParameters() {
        app = Jobs.start(server);
        app.current().findViewById(R.id.hp_iv_authentication).performClick();
        // Waiting for the loading success as well makes sure the login widget is ready before its
        // registration link is tapped.
        app.runUntil(activity -> activity instanceof AuthenticationActivity && AuthenticationDataProvider.INSTANCE.isLoadingSuccess(), 30000);
        LoginWidget.ofTheApp().tapLink("/compte/inscription");
        SubscribeActivity subscribe = (SubscribeActivity) app.runUntil(activity -> activity instanceof SubscribeActivity
                && ShadowBrowserWebView.page(activity.findViewById(R.id.webview)) != null, 30000);

        String url = ((BaseWebView) subscribe.findViewById(R.id.webview)).getCurrentUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/compte/inscription?mobileCookieConsent="));
        assertTrue(url, url.contains("&apptoken=psel212standin&"));
        assertTrue(url, url.endsWith("&androidWebView"));
        assertTrue(ShadowBrowserWebView.page(subscribe.findViewById(R.id.webview)).body.contains("Créer mon compte"));
        assertTrue(Jobs.shows(app, "Inscription"));
    }

    @Test
    public void logoutFromTheAccountPageClearsTheTokenAndFavouritesAndHomeShowsTheGuest() {
        // Gives account 5001 favourite competition 4102, so the cached favourites are non-empty
        // after sign-in and the logout can be seen emptying them.
        server.addFavourite(5001, 4102);
        app = Jobs.start(server);
        LoginWidget widget = LoginWidget.signIn(app, "jean.dupont@example.fr", "Parions2024!");
        // Both the balance in the header and the loaded favourites are needed before the logout,
        // or the later empty checks would prove nothing.
        app.runUntil(activity -> Jobs.shows(app, "150.00€") && !favourites().isEmpty(), 10000);

        Jobs.tap(app, "150.00€");
        // Kept so that the wait after the logout can tell the new login screen from this one.
        Activity login = app.runUntil(activity -> activity instanceof AuthenticationActivity, 30000);
        widget.tapLink("/compte/mon-compte");
        WebView page = webView(app.runUntil(activity -> activity instanceof AccountActivity && ShadowBrowserWebView.page(webView(activity)) != null, 30000));
        // Loads the logout path in the account web view, as a tap inside the page would.
        ShadowBrowserWebView.follow(page, server.baseUrl() + "/authent/logout");
        app.runUntil(activity -> ShadowBrowserWebView.page(page).body.contains("Vous êtes déconnecté"), 10000);
        // The logout page hands control back to the app through a tobridge URL in its script,
        // which the next step follows by hand.
        assertTrue(ShadowBrowserWebView.page(page).body.contains("window.location = 'tobridge://authent/logoutSuccess'"));
        ShadowBrowserWebView.follow(page, "tobridge://authent/logoutSuccess");

        // The logout is complete once a second AuthenticationActivity is shown, the widget's
        // account id is back to 0 and the favourites cache is empty.
        app.runUntil(activity -> activity instanceof AuthenticationActivity && activity != login
                && LoginWidget.accountId() == 0 && favourites().isEmpty(), 30000);
        assertFalse(AuthenticationDataProvider.INSTANCE.isConnected());
        assertTrue(Jobs.asked(server, "POST /authent/api/logout"));
        // Each round presses back on the top activity unless it is already finishing, then steps
        // AppRunner back, until HomeActivity is on top.
        while (!(app.current() instanceof HomeActivity)) {
            if (!app.current().isFinishing()) {
                app.current().onBackPressed();
            }
            app.back();
        }
        // Brings HomeActivity back to the foreground so its header is drawn again, which must now
        // show neither the balance nor the bets entry.
        app.comeBack();
        assertFalse(Jobs.shows(app, "150.00€"));
        assertFalse(Jobs.shows(app, "Mes paris"));
    }

    @Test
    public void a401FromTheServerLogsTheUserOutTheSameWay() {
        server.addFavourite(5001, 4102);
        // Only the third interval differs from the @Before values: 1 instead of 300.
        server.setAuthenticationIntervals(60, 60, 1);
        app = Jobs.start(server);
        LoginWidget.signIn(app, "jean.dupont@example.fr", "Parions2024!");
        Jobs.until(app, HomeActivity.class, "150.00€");

        // Once the tokens expire, the server answers the app's next authenticated call with a 401,
        // and the wait expects the same end state as a logout from the page.
        server.expireTokens();
        app.runUntil(activity -> !Jobs.shows(app, "150.00€") && LoginWidget.accountId() == 0 && favourites().isEmpty(), 30000);
        assertFalse(AuthenticationDataProvider.INSTANCE.isConnected());
        assertTrue(Jobs.asked(server, "POST /authent/api/logout"));
    }

    @Test
    public void theStarOfAnEventAddsThenRemovesItsCompetitionOnTheServer() {
        app = Jobs.start(server);
        LoginWidget.signIn(app, "jean.dupont@example.fr", "Parions2024!");
        Jobs.until(app, HomeActivity.class, "150.00€");
        Jobs.tap(app, "Paris SG - Olympique de Marseille");
        ImageView star = Jobs.until(app, EventDetailActivity.class, "Ligue 1").findViewById(R.id.event_header_favorite_star);
        assertTrue(star.isShown());
        // The star starts unselected, so the first click below adds the competition instead of
        // removing it.
        assertFalse(selected(star, R.drawable.ic_favorite_star_selected));

        star.performClick();
        // The event's competition on the server is 4001, and both the server's list and the star's
        // drawable must change before the test goes on.
        app.runUntil(activity -> server.favourites(5001).contains(4001L) && selected(star, R.drawable.ic_favorite_star_selected), 10000);
        star.performClick();
        app.runUntil(activity -> !server.favourites(5001).contains(4001L) && !selected(star, R.drawable.ic_favorite_star_selected), 10000);
        // The removal must go through a DELETE on the account's favourites path, not only through
        // the app's local state.
        assertTrue(Jobs.asked(server, "DELETE /lvs/acc/5001/favourites/"));
    }

    @Test
    public void aFavouriteCompetitionComesFirstInTheHomeListsAndTheStarOfItsLiveRemovesIt() {
        // Makes 4301, the competition of the Racing 92 live, a favourite before the app starts, so
        // it should lead the home lists.
        server.addFavourite(5001, 4301);
        server.setLiveRefresh(1, 60);
        app = Jobs.start(server);
        LoginWidget.signIn(app, "jean.dupont@example.fr", "Parions2024!");
        // Waits until the live section's first match is the favourite's, since the live list
        // arrives and refreshes asynchronously.
        app.runUntil(activity -> firstAfter(rows(app), "En direct").contains("Racing 92 - Union Bordeaux-Bègles"), 10000);
        List<String> rows = rows(app);
        assertTrue(firstAfter(rows, "À ne pas manquer").contains("Stade Toulousain - Stade Rochelais"));

        RecyclerView list = app.current().findViewById(R.id.activity_home_recyclerView);
        // Scrolling to the live row and idling the main looper lets RecyclerView bind that row
        // before Jobs.tap looks for its text.
        list.scrollToPosition(rows.indexOf(firstAfter(rows, "En direct")));
        shadowOf(Looper.getMainLooper()).idle();
        Jobs.tap(app, "Racing 92 - Union Bordeaux-Bègles");
        ImageView star = Jobs.until(app, LiveDetailInLineActivity.class, null).findViewById(R.id.header_live_favorite_star);
        // The star starts selected because 4301 is already a favourite, and the wait covers the
        // favourites loading after the screen opens.
        app.runUntil(activity -> selected(star, R.drawable.ic_favorite_detail_selected), 10000);
        star.performClick();
        app.runUntil(activity -> !server.favourites(5001).contains(4301L) && !selected(star, R.drawable.ic_favorite_detail_selected), 10000);
    }

    /** The first row of a match ("A - B") below the section's header row. */
    private static String firstAfter(List<String> rows, String header) {
        // If the header is missing, indexOf gives -1, so the search starts at the first row; if no
        // row holds " - ", the result is "".
        for (String row : rows.subList(rows.indexOf(header) + 1, rows.size())) {
            if (row.contains(" - ")) {
                return row;
            }
        }
        return "";
    }

    /** The home list's rows, top to bottom, each as the texts it shows (the list is scrolled through). */
    private static List<String> rows(AppRunner app) {
        RecyclerView list = app.current().findViewById(R.id.activity_home_recyclerView);
        List<String> rows = new ArrayList<>();
        // Each position is scrolled into view and the main looper idled so its holder is bound;
        // only bound rows can be read.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            if (row == null) {
                // the live refresh changed the list while it was read: read it again
                return rows(app);
            }
            List<String> texts = new ArrayList<>();
            collect(row.itemView, texts);
            // A row showing "A - B" and "1,58" becomes "A - B | 1,58", which is what firstAfter
            // and the tests match against.
            rows.add(String.join(" | ", texts));
        }
        // Scrolls back to the top so the caller finds the list where it started.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        // Only shown, non-empty TextViews count, collected depth-first so the texts come in layout
        // order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static boolean selected(ImageView star, int drawable) {
        // Drawables loaded from the same resource share a ConstantState, so equal states mean the
        // star currently shows that drawable; a hidden star is never selected.
        return star.isShown() && star.getDrawable().getConstantState().equals(star.getContext().getDrawable(drawable).getConstantState());
    }

    private static WebView webView(Activity activity) {
        // Every account page is shown in the view with this id; for an activity without it the
        // result is null.
        return activity.findViewById(R.id.account_webview);
    }

    private static List<?> favourites() {
        // Reads the favourites repository's cache from the DI container, keyed by its Kotlin
        // class, without asking the server.
        return DIConfigManager.INSTANCE.getDiConfig().get(JvmClassMappingKt.getKotlinClass(FavoriteContract.Repository.class)).getCachedFavorites();
    }
}
