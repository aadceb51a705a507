/*
 * Starts the core library's splash screen under Robolectric against a local server, with the
 * server's core catalog URL as the launch intent's data, and follows each activity it starts until
 * the services screen shows text. It then prints the cached check-version result beside the
 * configuration's current version and prints the list. Next it clicks the first row, waits for the
 * web view's page, and prints that page's body text. The field current is the only state that the
 * test and runUntil share. visibleTexts and collect gather the shown text for output and for
 * timeout messages, and the server is stopped in finally.
 */
package core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.taltanix.enligne.host.ShadowBrowserWebView;
import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;
import fr.taltanix.modules.sdk.models.checkversion.Version;
import fr.taltanix.modules.utils.cache.JsonDataCache;
import fr.taltanix.standin.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The core library's own screens (fr.taltanix.modules.core), which the app doesn't use, as an app
 * would use them: its splash screen loads the modules from the stand-in's core catalog, then opens
 * the services screen; the example prints the version check-version compared, the list, taps the
 * first service and prints its detail (the CMS page the web view fetched).
 *
 * Run with: mvn -q test -Dtest=CoreExample
 */
@RunWith(RobolectricTestRunner.class)
public class CoreExample {

    /**
     * The activity the test is on now; runUntil replaces it with each activity the current one
     * starts, so the lambdas read it afresh on every check instead of holding one activity.
     */
    private Activity current;

    @Test
    public void loadTheModulesThenOpenAService() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // ExampleSplashScreenActivity.getConfiguration reads this URL back with getDataString
            // and uses it as the catalog URL.
            Intent launch = new Intent(RuntimeEnvironment.getApplication(), ExampleSplashScreenActivity.class)
                    .setData(Uri.parse(server.coreCatalogUrl()));
            current = Robolectric.buildActivity(ExampleSplashScreenActivity.class, launch).setup().get();
            // The condition needs the services screen and also some visible text, so the list
            // printed below is not empty.
            runUntil(() -> current instanceof ExampleServicesActivity && !visibleTexts(current).isEmpty());
            // The cache is keyed by the module type's id, and the cast assumes that entry is a
            // Version; any other type throws ClassCastException.
            Version checked = (Version) JsonDataCache.getInstance().read(ModuleType.CHECK_VERSION_TYPE.getId());
            System.out.println("=== check-version: the server's " + checked.getVersion() + " against the example's "
                    + ((CoreActivity) current).getConfiguration().getCurrentVersion() + ", no upgrade: the loading went on ===");
            System.out.println("=== " + current.getTitle() + " (" + current.getClass().getSimpleName() + ") ===");
            visibleTexts(current).forEach(System.out::println);

            RecyclerView list = current.findViewById(R.id.services_list_recycler_view);
            // getChildAt(0) is the first laid-out row; with no rows it returns null and the click
            // throws.
            list.getChildAt(0).performClick();
            // The web view exists only once the click has opened the detail screen, so the wait
            // checks both that the view is there and that its page has loaded.
            runUntil(() -> current.findViewById(R.id.fragment_webview) != null
                    && ShadowBrowserWebView.page((WebView) current.findViewById(R.id.fragment_webview)) != null);
            WebView page = current.findViewById(R.id.fragment_webview);
            System.out.println("=== " + current.getTitle() + ": " + page.getUrl() + " ===");
            visibleTexts(current).forEach(System.out::println);
            // Example: "<html><body><p>Hi</p><p>there</p></body></html>" loses everything outside
            // the body to give "<p>Hi</p><p>there</p>", then each tag becomes a newline, runs of
            // newlines collapse to one, and trim returns "Hi\nthere".
            System.out.println(ShadowBrowserWebView.page(page).body.replaceAll("(?s).*<body>|</body>.*", "")
                    .replaceAll("<[^>]+>", "\n").replaceAll("\n+", "\n").trim());
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper, starting each activity the current one starts, until the condition holds. */
    private void runUntil(BooleanSupplier condition) throws Exception {
        // The 30-second deadline is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("still on " + current.getClass().getSimpleName() + ", showing " + visibleTexts(current));
            }
            // Advances the paused main looper by 50 ms and runs the tasks that fall due in that
            // window; the sleep below gives work on other threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Robolectric records started activities without launching them, and
            // getNextStartedActivity removes the intent it returns, so each activity is built
            // once; intents with no explicit component are skipped.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            Thread.sleep(10);
        }
    }

    private static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty text is skipped, but whitespace-only text still adds an empty string after trim.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
