/*
 * Runs the basket from outcome taps to the bet button against a StandInServer shared by the class.
 * The server's PUT /lvs/asyncbs requests are counted as the app's basket simulations. Because the
 * basket repository lives as long as the process, @Before empties it, and @After leaves the app.
 * The package-visible static helpers let other job tests drive the basket. toggle taps an outcome,
 * then waits until a new simulation request is logged and, when a count is given, until the basket
 * button shows it.
 */
package fr.taltanix.enligne.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.new_struct.basket.base.BasketActivity;
import fr.taltanix.enligne.new_struct.di.DIConfigManager;
import fr.taltanix.enligne.new_struct.event.detail.view.EventDetailActivity;
import fr.taltanix.enligne.ui.activities.AuthenticationActivity;
import fr.taltanix.enligne.ui.views.NumberedFloatingActionButton;
import fr.taltanix.standin.StandInServer;

import java.lang.reflect.Field;
import java.time.Duration;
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
 * The basket jobs from the start: outcome buttons add and remove selections that the stand-in
 * simulates, the basket button counts them up to 15, and the basket's tabs simulate the stakes
 * typed on the app's keyboard; a guest's bet goes to the login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class BasketJobsTest {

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

    /** The basket lives as long as the app's process: each test starts with an empty one. */
    @Before
    public void emptyBasket() {
        DIConfigManager.INSTANCE.getDiConfig().get(JvmClassMappingKt.getKotlinClass(BasketContract.Repository.class)).cleanBasket();
    }

    @After
    public void leaveTheApp() {
        AppRunner.leaveAll();
    }

    @Test
    public void outcomeButtonsAddAndRemoveSelectionsAndTheBasketButtonCountsThem() {
        app = Jobs.start(server);
        Jobs.tap(app, "Paris SG - Olympique de Marseille");
        Jobs.reach(app, EventDetailActivity.class, "1N2 - Temps réglementaire");
        // Cleared once the event screen is up, so simulations() counts only the three toggles
        // below.
        server.clearRequestLog();

        // The second tap on the first outcome removes it, taking the count from 2 back to 1; the
        // removal is simulated too, hence 3 simulations.
        toggle(app, outcomes(app).get(0), "1");
        toggle(app, outcomes(app).get(2), "2");
        toggle(app, outcomes(app).get(0), "1");
        assertEquals(3, simulations());
    }

    @Test
    public void theSixteenthSelectionIsRefusedWithoutAskingTheServer() {
        app = Jobs.start(server);
        int count = 0;
        // Four events' full bet lists are used so there are enough outcomes to reach 15
        // selections.
        for (String event : new String[]{"e100101", "e100104", "e100102", "e100105"}) {
            app.open("parionsweb://match/" + event);
            Jobs.reach(app, EventDetailActivity.class, "Tous les paris");
            Jobs.tap(app, "Tous les paris");
            Jobs.reach(app, EventDetailActivity.class, "1N2 - Temps réglementaire");
            // The count check stops the inner loop at 15 even when a screen has more outcomes, and
            // each toggle waits for the button to show the new count.
            for (int i = 0; i < outcomes(app).size() && count < 15; i++) {
                toggle(app, outcomes(app).get(i), String.valueOf(++count));
            }
        }
        // Snapshot of the simulations so far, compared after the refused tap.
        long simulated = simulations();
        outcomes(app).get(outcomes(app).size() - 1).performClick();
        Jobs.reach(app, EventDetailActivity.class, "Vous ne pouvez pas miser sur plus de 15 pronostics à la fois.");
        assertEquals("15", basketCount(app.current()));
        // An unchanged count means the refusal happened in the app, with no PUT to the server.
        assertEquals(simulated, simulations());
    }

    @Test
    public void theBasketSimulatesTheStakesOfItsTabsTypedOnItsKeyboardAndSendsAGuestToLogIn() {
        app = Jobs.start(server);
        select("e100101", "e100104", "e100102");
        app.current().findViewById(R.id.fab_basket).performClick();
        BasketActivity basket = Jobs.reach(app, BasketActivity.class, "MON PANIER (3)");

        // 1,58 x 1,87 x 2,33: a multiple of the combi boost's grid, 5 % of the winnings on top
        basket.findViewById(R.id.stakeValueEditTextView).performClick();
        type("10");
        // Combined odds are about 6,884; 10 € gives 68,84 €, and 5 % of the 58,84 € net gain is
        // 2,94 €, so 71,78 € in all.
        Jobs.reach(app, BasketActivity.class, "71,78 €");
        assertTrue(Jobs.shows(app, "dont Bonus +5% :") && Jobs.shows(app, "2,94 €") && Jobs.shows(app, "6,88"));

        Jobs.tap(app, "Système");
        Jobs.reach(app, BasketActivity.class, "2/3 (3 paris)");
        basket.findViewById(R.id.stakeValueEditTextView).performClick();
        type("2");
        // A 2/3 system has 3 doubles at 2 € each, so 6,00 € staked; the doubles' odds 2,955 +
        // 3,681 + 4,357 = 10,993 times 2 € gives 21,99 €.
        Jobs.reach(app, BasketActivity.class, "21,99 €");
        assertTrue(Jobs.shows(app, "6,00 €"));

        // the stakes used before come first on the keyboard
        Jobs.tap(app, "Simple");
        Jobs.reach(app, BasketActivity.class, "Mise totale  :");
        basket.findViewById(R.id.stakeEditTextView).performClick();
        // The 2 € stake typed on the system tab is now offered as a key.
        assertTrue(Jobs.find(basket.findViewById(R.id.keyboard), "2€") != null);
        type("5");
        // 5 € on the first selection at 1,58 gives 7,90 €.
        Jobs.reach(app, BasketActivity.class, "Gains* : 7,90 €");
        assertTrue(Jobs.shows(app, "Mise totale (1 pari) :"));

        long simulated = simulations();
        ((ViewGroup) basket.findViewById(R.id.betsRecyclerView)).getChildAt(1).findViewById(R.id.trashImageView).performClick();
        Jobs.reach(app, BasketActivity.class, "MON PANIER (2)");
        assertTrue(simulations() > simulated);

        Jobs.tap(app, "PARIER");
        Jobs.reach(app, AuthenticationActivity.class, null);
        // A guest's tap on the bet button must not post any bet to the server.
        assertTrue(server.requestLog().stream().noneMatch(line -> line.startsWith("POST") && line.contains("/asyncbs")));
    }

    private long simulations() {
        // Each logged PUT /lvs/asyncbs is one basket simulation.
        return server.requestLog().stream().filter(line -> line.startsWith("PUT /lvs/asyncbs")).count();
    }

    /** Adds the first outcome of each event to the basket from the event's screen. */
    private void select(String... events) {
        select(app, server, events);
    }

    /**
     * Passes null as the count, so each selection only waits for its simulation request.
     */
    static void select(AppRunner app, StandInServer server, String... events) {
        for (String event : events) {
            app.open("parionsweb://match/" + event);
            Jobs.reach(app, EventDetailActivity.class, "1N2 - Temps réglementaire");
            toggle(app, server, outcomes(app).get(0), null);
        }
    }

    private void type(String stake) {
        type(app, stake);
    }

    /** A stake typed on the app's keyboard, then OK. */
    static void type(AppRunner app, String stake) {
        for (char key : stake.toCharArray()) {
            // Moving the main looper's clock 100 ms before each key lets delayed work from the
            // previous key run first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Jobs.tap(app.current().findViewById(R.id.keyboard), String.valueOf(key));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Jobs.tap(app.current().findViewById(R.id.keyboard), "OK");
    }

    /** The outcome buttons the screen shows, in layout order. */
    static List<View> outcomes(AppRunner app) {
        List<View> found = new ArrayList<>();
        // Walks from the decor view depth-first, so the buttons come in layout order.
        collect(app.current().getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<View> found) {
        // A hidden view's whole subtree is skipped, so outcomes of collapsed or off-screen parts
        // are not returned.
        if (!view.isShown()) {
            return;
        }
        // Both the outcome id and a click listener are needed; a matching view without a listener
        // is skipped.
        if (view.getId() == R.id.item_box_outcome && view.hasOnClickListeners()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** A tap on an outcome button, then the run until the basket button shows the count (when given). */
    static void toggle(AppRunner app, View outcome, String count) {
        toggle(app, server, outcome, count);
    }

    static void toggle(AppRunner app, StandInServer server, View outcome, String count) {
        // Simulations counted before the tap, so the wait ends only on a request this tap caused.
        long before = server.requestLog().stream().filter(line -> line.startsWith("PUT /lvs/asyncbs")).count();
        outcome.performClick();
        // With a null count only the new simulation is awaited.
        app.follow(activity -> server.requestLog().stream().filter(line -> line.startsWith("PUT /lvs/asyncbs")).count() > before
                && (count == null || count.equals(basketCount(activity))), 30000);
    }

    /** The count the basket button draws ("" when empty). */
    static String basketCount(Activity activity) {
        try {
            // The button draws its count from the private mText field, read by reflection; a
            // lookup failure becomes an AssertionError that fails the test.
            Field text = NumberedFloatingActionButton.class.getDeclaredField("mText");
            text.setAccessible(true);
            return (String) text.get(activity.findViewById(R.id.fab_basket));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
