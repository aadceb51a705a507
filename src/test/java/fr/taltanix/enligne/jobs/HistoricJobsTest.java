/*
 * Drives the history and cash-out screens under Robolectric against one local StandInServer
 * started for the class. Bets are placed in HTTP through bet(), using the token and session the
 * app holds after LoginWidget signs in. Each test then opens the history from the toolbar and
 * waits, through page() and dialog(), for a fragment's view to show a text. Texts are read with a
 * visibility-based collect, so pages of the view pager that are not in front are still searchable.
 * @After restores the market and price that the third test changes and leaves every runner.
 */
package fr.taltanix.enligne.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.appcommon.helpers.PselResult;
import fr.taltanix.enligne.appcommon.historic.openBets.presenters.OpenBetsPresenter;
import fr.taltanix.enligne.appcommon.historic.transaction.contracts.TransactionContract;
import fr.taltanix.enligne.appcommon.historic.transaction.presenters.TransactionModel;
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.host.LoginWidget;
import fr.taltanix.enligne.host.ShadowBrowserWebView;
import fr.taltanix.enligne.new_struct.di.DIConfigManager;
import fr.taltanix.enligne.new_struct.event.detail.view.EventDetailActivity;
import fr.taltanix.enligne.new_struct.historic.cashout.CashOutBetsHistoricFragment;
import fr.taltanix.enligne.new_struct.historic.cashout.CashOutHelpActivity;
import fr.taltanix.enligne.new_struct.historic.completed.SettledBetsHistoricFragment;
import fr.taltanix.enligne.new_struct.historic.open.OpenBetsAdapter;
import fr.taltanix.enligne.new_struct.historic.open.OpenBetsHistoricFragment;
import fr.taltanix.enligne.new_struct.historic.viewpager.HistoricActivity;
import fr.taltanix.enligne.ui.activities.AccountActivity;
import fr.taltanix.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import kotlin.Unit;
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
 * The bet history and cash-out jobs from the start: a logged-in user's toolbar bets button opens
 * the history, whose tabs list the bets placed through the stand-in (open ones with the live
 * scores, settled ones from its results), and whose cash-out tab quotes the eligible bets from
 * the current odds and cashes one out. The bets are placed through the stand-in's own bet calls,
 * with the account token the app holds after its login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HistoricJobsTest {

    /**
     * Shared by every test, so each one signs in with its own account (5001, 5002, 5003) and keeps
     * its bets apart.
     */
    private static StandInServer server;
    private AppRunner app;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
        // No placement delay, so bet() returns without waiting; the cash-out takes 300 ms, so its
        // confirmation goes through status polling.
        server.setBetDelays(0, 0);
        server.setCashOutDelayMillis(300);
        // the app reads the catalog of its first start for the whole run: cash-out on, settled bets first
        server.setCashoutEnabled(true);
        server.setGameHistoryDefaultTab("SETTLEDBETS");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearRequestLog() {
        server.clearRequestLog();
    }

    @After
    public void leaveTheApp() {
        // Restores what the suspended-bet test changes, since the server outlives each test.
        server.setMarketSuspended(2001021L, false);
        server.clearOutcomePrice(20010213L);
        AppRunner.leaveAll();
    }

    @Test
    public void openAndSettledBetsArePagedByTenWithLiveScoresRowsOpenTheirEventAndOlderBetsAreOnTheWeb() {
        app = Jobs.start(server);
        LoginWidget.signIn(app, "jean.dupont@example.fr", "Parions2024!");
        // The unit stake is in euros here, unlike the cent amounts given to setPurse.
        bet(1.5, 20010711L);                                     // Liverpool - Manchester City, ends in 5 min
        long[] prematch = {20010111L, 20010112L, 20010113L, 20010211L, 20010212L, 20010213L, 20010411L, 20010412L, 20010413L, 20010511L};
        List<Long> placed = new ArrayList<>();
        for (long outcome : prematch) {
            placed.add(bet(1, outcome));
        }
        bet(3, 20010611L);                                       // Stade Rennais - FC Nantes, live
        // Moves the server's clock forward so the first bet's event ends and that bet is settled;
        // the other eleven stay open.
        server.advanceClock(600);

        app.current().findViewById(R.id.mybets_textview).performClick();

        // the catalog's default tab: settled bets, with the bet the stand-in settled from its result
        View settled = page(app, SettledBetsHistoricFragment.class, "Liverpool - Manchester City");
        ViewPager pager = app.current().findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Three tabs, and the settled tab (index 2) is selected because the catalog makes it the
        // default.
        assertEquals(2, pager.getCurrentItem());
        Jobs.assertAsked(server, "GET /lvs/acc/5001/settledbets?pageSize=10&pageIndex=0");
        assertTrue(texts(settled).toString(), texts(settled).contains("Gains :"));
        assertTrue(texts(settled).stream().anyMatch(text -> text.startsWith("Début de l'événement : Le ")));
        // older bets: the account's web history
        Jobs.tap(settled, "Voir plus de paris terminés");
        // follow waits both for the account activity and for its web view to have loaded a page.
        app.follow(activity -> activity instanceof AccountActivity && ShadowBrowserWebView.page(activity.findViewById(R.id.account_webview)) != null, 30000);
        assertTrue(ShadowBrowserWebView.page(app.current().findViewById(R.id.account_webview)).body.contains("Liverpool - Manchester City — Liverpool"));
        Jobs.assertAsked(server, "GET /compte/historique");
        app.back();

        // open bets, the live one with its score
        Jobs.tap(app, "En cours");
        View open = page(app, OpenBetsHistoricFragment.class, "Stade Rennais - FC Nantes");
        List<String> shown = texts(open);
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.matches("\\d+'")) && shown.stream().anyMatch(text -> text.matches("\\d+ - \\d+")));
        Jobs.assertAsked(server, "GET /lvs/acc/5001/openbets?pageSize=10&pageIndex=0");
        Jobs.assertAsked(server, "GET /offer/live?");
        // Ten of the eleven open bets fill page 0, so page 1 must not have been asked for yet.
        assertFalse(Jobs.asked(server, "pageIndex=1"));

        // the list scrolled to its end asks for the next page: the eleventh open bet
        RecyclerView list = open.findViewById(R.id.list);
        // Scrolling to the last row is what makes the list ask for page 1.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        Jobs.untilAsked(app, server, "GET /lvs/acc/5001/openbets?pageSize=10&pageIndex=1");
        // The first prematch bet placed shows only once page 1 has loaded; scrollToEnd always
        // returns true, so it re-scrolls on each poll as rows are appended.
        app.runUntil(activity -> scrollToEnd(list) && texts(open).stream().anyMatch(text -> text.startsWith("Pari n°PS-5001-" + placed.get(0) + " ")), 30000);

        // a bet's row opens its event
        list.scrollToPosition(0);
        // The condition stops when the row is found or when scrollDown reports that the list was
        // already at its end.
        app.runUntil(activity -> Jobs.find(open, "Paris SG - Olympique de Marseille") != null || scrollDown(list), 30000);
        Jobs.tap(open, "Paris SG - Olympique de Marseille");
        Jobs.reach(app, EventDetailActivity.class, "1N2 - Temps réglementaire");
    }

    @Test
    public void cashOutQuotesTheEligibleBetsConfirmsUntilDoneAndTheBetLeavesTheList() {
        server.setPurse(5002, 10000);
        app = Jobs.start(server);
        LoginWidget.signIn(app, "marie.martin@example.fr", "Martin2024!");
        bet(10, 20010111L);                                      // Paris SG at 1,58: 15,80 € to win
        bet(5, 20010111L, 20010211L);                            // a multiple: 4,75 €
        app.current().findViewById(R.id.mybets_textview).performClick();
        Jobs.reach(app, HistoricActivity.class, "Cash out");
        Jobs.tap(app, "Cash out");
        // Only the 10 € single is quoted at 9,50 € on this tab; the multiple's row shows a
        // different amount.
        View cashOut = page(app, CashOutBetsHistoricFragment.class, "Encaisser 9,50 €");
        Jobs.assertAsked(server, "GET /lvs/acc/5002/openbets?pageSize=10&pageIndex=0&cashoutEligible=true");
        Jobs.assertAsked(server, "POST /lvs/acc/5002/co/quote");
        // the gauge: 9,50 € back on a 10 € stake is 0.5 x 9.5 / 10
        ProgressBar gauge = (ProgressBar) ((View) Jobs.find(cashOut, "Encaisser 9,50 €").getParent()).findViewById(R.id.liveProgress);
        // 0.5 x 9.5 / 10 is 0.475, which the gauge shows as 47 once the fraction is dropped.
        assertEquals(47, gauge.getProgress());

        // the help screen, from the list's last row
        RecyclerView list = cashOut.findViewById(R.id.list);
        // scrollToEnd always returns true, so the wait depends only on the help row appearing at
        // the end of the list.
        app.runUntil(activity -> scrollToEnd(list) && Jobs.find(cashOut, "Voir plus de paris encaissables") != null, 30000);
        Jobs.tap(cashOut, "Voir plus de paris encaissables");
        Jobs.reach(app, CashOutHelpActivity.class, "Le Cash out");
        app.current().findViewById(R.id.menu_close).performClick();
        app.back();

        list.scrollToPosition(0);
        // Back at the top, the quoted row has to be rebound before it can be tapped.
        app.runUntil(activity -> Jobs.find(cashOut, "Encaisser 9,50 €") != null, 30000);
        Jobs.tap(cashOut, "Encaisser 9,50 €");
        View dialog = dialog(app);
        assertTrue(texts(dialog).toString(), texts(dialog).contains("Encaissez 9,50 € dès maintenant."));
        // Clearing the log lets the checks below match only the cash-out POST and its status poll.
        server.clearRequestLog();
        Jobs.tap(dialog, "Confirmer");
        app.runUntil(activity -> Jobs.find(dialog, "Cash out effectué") != null, 30000);
        Jobs.assertAsked(server, "POST /lvs/acc/5002/co");
        Jobs.assertAsked(server, "/status");
        // 10000 minus the 10 € and 5 € stakes, plus the 9,50 € cashed out: 9450.
        assertEquals(10000 - 1000 - 500 + 950, server.purse(5002));

        Jobs.tap(dialog, "Fermer");
        // Once the list reloads, the cashed bet's row is gone while the other bet still offers its
        // own amount.
        app.runUntil(activity -> Jobs.find(cashOut, "Encaisser 9,50 €") == null && texts(cashOut).stream().anyMatch(text -> text.startsWith("Encaisser ")), 30000);
    }

    @Test
    public void aChangedValueOffersTheNewQuoteAndASuspendedBetEndsTheCashOut() {
        server.setPurse(5003, 10000);
        server.setWeeklyLimit(5003, 0);
        app = Jobs.start(server);
        LoginWidget.signIn(app, "paul.bernard@example.fr", "Bernard2024!");
        bet(10, 20010213L);                                      // LOSC Lille at 2,64
        app.current().findViewById(R.id.mybets_textview).performClick();
        Jobs.reach(app, HistoricActivity.class, "Cash out");
        Jobs.tap(app, "Cash out");
        View cashOut = page(app, CashOutBetsHistoricFragment.class, "Encaisser 9,50 €");

        // CO-ERR-04: the odds moved between the quote and the confirmation
        Jobs.tap(cashOut, "Encaisser 9,50 €");
        View dialog = dialog(app);
        // The quote stays at 9,50 € until "Confirmer", so the server answers with a changed offer.
        server.setOutcomePrice(20010213L, 3.0);                  // 10 x 2,64 / 3 x 0,95 = 8,36
        Jobs.tap(dialog, "Confirmer");
        app.runUntil(activity -> Jobs.find(dialog, "Nouvelle offre : 8,36 €") != null, 30000);
        assertTrue(texts(dialog).contains("L'offre de Cash out a changé."));

        // CO-ERR-10: then the market is suspended
        server.setMarketSuspended(2001021L, true);
        Jobs.tap(dialog, "Confirmer");
        // After the suspension the dialog offers only "Fermer", with its message shown and no
        // "Confirmer".
        app.runUntil(activity -> Jobs.find(dialog, "Fermer") != null, 30000);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_cashout_confirmation_message).getVisibility());
        assertFalse(texts(dialog).contains("Confirmer"));
        // Only the 10 € stake left the purse; no cash-out amount came back.
        assertEquals(10000 - 1000, server.purse(5003));

        // turned while the dialog shows: the screen comes back without it
        HistoricActivity historic = (HistoricActivity) app.recreate();
        // The dialog is a child fragment of the cash-out page, so the wait checks that page's
        // child fragment manager in the recreated activity.
        app.runUntil(activity -> historic.getSupportFragmentManager().getFragments().stream().anyMatch(fragment -> fragment instanceof CashOutBetsHistoricFragment
                && fragment.getChildFragmentManager().getFragments().stream().noneMatch(child -> child instanceof DialogFragment)), 30000);
    }

    @Test
    public void historicRules() {
        // an open simple bet with two cancelled bets shows the cancelled badge, as the won, lost and live badges show for any count
        app = Jobs.start(server);
        OpenBetsPresenter presenter = SdkJobs.di("OpenBetsContractPresenter");
        // The presenter is fed one open simple bet with a map of two cancelled bets and no
        // selections, without any server call.
        presenter.manageLoadData(new PselResult.PselSuccess<>(List.of(new TransactionModel(1L, TransactionContract.TransactionType.SIMPLE,
                "Simple", 10f, 1.5f, 0f, false, "PS-5001-1", "", "", TransactionContract.TransactionResultStatus.PROCESSING,
                Map.of(TransactionContract.BetStatus.CANCEL, 2), List.of(), null)), null));
        OpenBetsAdapter adapter = new OpenBetsAdapter(presenter);
        // Position 0 is the bet's header; a bare FrameLayout serves as the parent the adapter
        // inflates into.
        RecyclerView.ViewHolder header = adapter.createViewHolder(new FrameLayout(app.current()), adapter.getItemViewType(0));
        adapter.bindViewHolder(header, 0);
        assertEquals(View.VISIBLE, header.itemView.findViewById(R.id.historicHeaderCancel).getVisibility());
    }

    /** The view of the history's page of that type once it shows the text. */
    private static View page(AppRunner app, Class<? extends Fragment> type, String text) {
        // The lambda cannot assign a local variable, so the match is kept in a one-slot array; if
        // several fragments match, the last one wins.
        View[] found = new View[1];
        app.follow(activity -> {
            if (!(activity instanceof HistoricActivity)) {
                return false;
            }
            for (Fragment fragment : ((HistoricActivity) activity).getSupportFragmentManager().getFragments()) {
                // A fragment without a view yet, or one whose texts lack the expected text, keeps
                // the wait going.
                if (type.isInstance(fragment) && fragment.getView() != null && texts(fragment.getView()).contains(text)) {
                    found[0] = fragment.getView();
                }
            }
            return found[0] != null;
        }, 30000);
        return found[0];
    }

    /** The cash-out confirmation dialog's view, once it shows. */
    private static View dialog(AppRunner app) {
        View[] found = new View[1];
        app.runUntil(activity -> {
            // The cast assumes the history activity is in front, as it is after each cash-out tap.
            for (Fragment fragment : ((HistoricActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CashOutBetsHistoricFragment) {
                    for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                        // Only a dialog fragment whose view is shown counts, so one that is still
                        // being set up is skipped.
                        if (child instanceof DialogFragment && child.getView() != null && child.getView().isShown()) {
                            found[0] = child.getView();
                        }
                    }
                }
            }
            return found[0] != null;
        }, 30000);
        return found[0];
    }

    /** Scrolls the list down a screen; false when it was already at its end. */
    private static boolean scrollDown(RecyclerView list) {
        // Checks whether the list can still move down before scrolling, so the call that reaches
        // the end still returns false and the next one returns true.
        boolean more = list.canScrollVertically(1);
        // Each call scrolls half the list's height.
        list.scrollBy(0, list.getHeight() / 2);
        return !more;
    }

    private static boolean scrollToEnd(RecyclerView list) {
        // Always returns true, so it can run as a side step inside a runUntil condition.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return true;
    }

    /** The visible texts inside a view, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Checks only each view's own visibility, not its ancestors' above the starting view, so a
        // view pager page that is not in front still gives its texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * A bet placed through the stand-in's own bet calls (simulate, submit, status, confirm), as
     * the app makes them, with the account token the app holds.
     */
    private static long bet(double unitStake, long... outcomes) {
        // The same repository object provides the account and session ids and, cast to
        // TokenContract.Repository, the token.
        TokenContract.RepositoryAuth account = DIConfigManager.INSTANCE.getDiConfig().get(JvmClassMappingKt.getKotlinClass(TokenContract.RepositoryAuth.class));
        CompletableFuture<String> held = new CompletableFuture<>();
        ((TokenContract.Repository) account).getToken(result -> {
            held.complete(((PselResult.PselSuccess<String>) result).getValue());
            return Unit.INSTANCE;
        });
        // Blocks until the app's callback has handed over the token.
        String token = held.join();
        String lvs = server.baseUrl() + "/lvs";
        JsonArray ids = new JsonArray();
        for (long id : outcomes) {
            ids.add(id);
        }
        JsonObject stake = new JsonObject();
        stake.addProperty("freeBet", false);
        stake.add("outcomeIds", ids);
        // The bet type is the number of outcomes: 1 for a single, 2 for the two-outcome multiple.
        stake.addProperty("typeId", outcomes.length);
        stake.addProperty("unitStake", unitStake);
        JsonObject slip = new JsonObject();
        slip.add("outcomeIds", ids);
        slip.add("stakes", new JsonArray());
        slip.getAsJsonArray("stakes").add(stake);
        slip.addProperty("lineId", "1");
        slip.addProperty("originId", 11);
        // The PUT simulates the slip; its body's potentialBets is submitted as is.
        JsonObject simulated = JsonParser.parseString(call("PUT", lvs + "/asyncbs?showPromotions=true", token, slip)[1]).getAsJsonObject();
        JsonObject submit = new JsonObject();
        submit.add("bets", simulated.get("potentialBets"));
        submit.addProperty("lineId", "1");
        submit.addProperty("originId", 11);
        // Index 0 is the Location header, the URL of the submitted slip used to poll and confirm
        // it.
        String location = call("POST", lvs + "/acc/" + account.getAccountId() + "/asyncbs?showPromotions=true", token, submit)[0];
        JsonObject status = JsonParser.parseString(call("GET", location + "?includeAllPotentialRewards=true&showPromotions=true", token, null)[1]).getAsJsonObject();
        JsonObject actions = new JsonObject();
        for (JsonElement transaction : status.getAsJsonArray("transactions")) {
            // Every transaction the status lists is approved in the confirmation.
            actions.addProperty(transaction.getAsJsonObject().get("id").getAsString(), "APPROVE");
        }
        JsonObject confirm = new JsonObject();
        confirm.add("transactionActionMap", actions);
        confirm.addProperty("originId", 11);
        // The confirmation carries the app's session id as externalSessionId, as the app's own PUT
        // does.
        call("PUT", location + "?externalSessionId=" + account.getSessionId() + "&showPromotions=true", token, confirm);
        // The id of the first transaction, which the open-bets test matches in the "Pari
        // n°PS-5001-" row.
        return status.getAsJsonArray("transactions").get(0).getAsJsonObject().get("id").getAsLong();
    }

    /** {Location header, body} of a call that must succeed. */
    private static String[] call(String method, String url, String token, JsonObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("X-LVS-HSToken", token);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // For a status of 400 or more the body comes from the error stream, so the failed
            // assertion message includes the server's answer.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                assertTrue(method + " " + url + ": " + status + " " + bytes, status < 400);
                return new String[]{connection.getHeaderField("Location"), bytes.toString(StandardCharsets.UTF_8)};
            }
        } catch (IOException e) {
            // Any I/O failure fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }
}
