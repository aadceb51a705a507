package fr.taltanix.enligne.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.ad4screen.sdk.A4S;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.appcommon.di.DIParametersKt;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.new_struct.di.DIConfigManager;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

/**
 * Steps shared by the jobs that talk to the outside SDKs: the consent banner, broadcasts to the
 * manifest's receivers, the app's DI graph.
 */
final class SdkJobs {

    private SdkJobs() {
    }

    /** Closes the home screen's consent banner, as its touch does: every tracker is accepted. */
    static void acceptConsent(AppRunner app) {
        HomeActivity home = (HomeActivity) app.current();
        home.onCookieMonsterCloseClick(home.findViewById(R.id.cookie_monster_view));
        idle();
    }

    /**
     * Sends a broadcast to the receivers the manifest declares for it, as Android does (Robolectric
     * only delivers to registered receivers, so each one the package manager resolves is
     * registered for the delivery).
     */
    static void broadcastToManifest(Intent intent) throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        List<BroadcastReceiver> receivers = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent.setPackage(app.getPackageName()), 0)) {
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance();
            app.registerReceiver(receiver, new IntentFilter(intent.getAction()));
            receivers.add(receiver);
        }
        if (receivers.isEmpty()) {
            throw new AssertionError("no receiver in the manifest for " + intent.getAction());
        }
        app.sendBroadcast(intent);
        idle();
        receivers.forEach(app::unregisterReceiver);
    }

    /** What the app's DI graph gives for a key ("TrackingContractInteractor", ...). */
    @SuppressWarnings("unchecked")
    static <T> T di(String key) {
        return (T) DIConfigManager.INSTANCE.getDiConfig().get(key, "default", DIParametersKt::emptyParametersHolder);
    }

    /** The push token the Accengage SDK holds, or null. */
    static String pushToken() {
        AtomicReference<String> token = new AtomicReference<>();
        A4S.get(RuntimeEnvironment.getApplication()).getPushToken(new A4S.Callback<String>() {
            @Override
            public void onResult(String result) {
                token.set(result);
            }

            @Override
            public void onError(int error, String errorMessage) {
            }
        });
        return token.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
