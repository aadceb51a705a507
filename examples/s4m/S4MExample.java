package s4m;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.dorvarix.S4MAnalytic;
import com.dorvarix.S4MService;
import com.dorvarix.model.S4MBrowsingDataObject;
import com.dorvarix.model.S4MRequest;
import com.dorvarix.model.S4MSearchDataObject;
import com.dorvarix.services.S4MAnalyticConstants;
import com.dorvarix.utils.CacheManager;

import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The S4M SDK (com.dorvarix), which the app carries but never starts: started with a track id, it
 * tracks the install, then a screen view and a search with its query, and prints the requests it
 * built. Its hosts are fixed in its code and reach nothing here, and the phone is offline: the SDK
 * keeps each request in its own cache (files/sam4mobileCache) for its next try, which is where
 * they are read from.
 *
 * Run with: mvn -q test -Dtest=S4MExample
 */
@RunWith(RobolectricTestRunner.class)
public class S4MExample {

    @Test
    public void startTheSdkAndTrackAScreenViewAndASearch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // No active network makes the device look offline, so the SDK caches its requests instead
        // of sending them.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        S4MAnalytic s4m = S4MAnalytic.getInstance(app);
        s4m.initWithTrackId("psel-example", S4MAnalyticConstants.LocalEnv.EU, false, true, null);

        // Android starts the service the SDK asked for; it tracks the install once the app shows
        Intent service = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services, so the service is built here from the
        // recorded intent, with flags 0 and start id 1.
        Robolectric.buildService(S4MService.class, service).create().startCommand(0, 1);
        SharedPreferences prefs = app.getSharedPreferences("S4M_Shared_Prefs", Context.MODE_PRIVATE);
        // The install is tracked asynchronously; the flag in the SDK's preferences shows when it
        // is done.
        waitFor(() -> prefs.getBoolean("installdone", false));

        S4MBrowsingDataObject view = new S4MBrowsingDataObject();
        view.setViewTitle("accueil");
        view.setViewURI("parionsweb://home");
        s4m.trackBrowsing(view);

        S4MSearchDataObject search = new S4MSearchDataObject();
        search.setSearchQuery("ligue 1");
        s4m.trackSearch(search);

        // At least three: the install, the screen view and the search.
        waitFor(() -> CacheManager.getObject(app).getListOfRequest().size() >= 3);
        List<S4MRequest> kept = CacheManager.getObject(app).getListOfRequest();
        System.out.println("=== the S4M SDK's cache: " + kept.size() + " requests kept for the next try ===");
        for (S4MRequest request : kept) {
            System.out.println(request.getRequestType() + " " + request.getType() + " for track id " + request.getTrackId()
                    + " (" + request.getLocalEnv() + ", " + (request.isEnableHttps() ? "https" : "http") + ")");
            // Headers are copied into a TreeMap so they print sorted by key, the same way on every
            // run.
            new TreeMap<>(request.getHeadersParams()).forEach((key, value) -> System.out.println("    " + key + " = " + value));
        }
    }

    /**
     * Polls every 100 ms for 30 s of wall-clock time; unlike runUntil, it does not advance the
     * main looper.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the S4M SDK did not get there in 30 s");
            }
            Thread.sleep(100);
        }
    }
}
