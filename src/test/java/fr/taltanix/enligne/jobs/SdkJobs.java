package fr.taltanix.enligne.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Steps shared by the jobs that talk to the outside SDKs: the consent banner, broadcasts to the
 * manifest's receivers, the app's DI graph.
 */
final class SdkJobs {

    private SdkJobs() {
    }

    /** Closes the home screen's consent banner, as its touch does: every tracker is accepted. */
    static void acceptConsent(AppRunner app) {
        // This cast holds only while the home screen is in front. Any other activity fails here
        // with ClassCastException.
        HomeActivity home = (HomeActivity) app.current();
        home.onCookieMonsterCloseClick(home.findViewById(R.id.cookie_monster_view));
        // Runs the work the close posts to the main looper, so the trackers' state is settled
        // before the caller checks it.
        idle();
    }

    /**
     * Sends a broadcast to the receivers the manifest declares for it, as Android does (Robolectric
     * only delivers to registered receivers, so each one the package manager resolves is
     * registered for the delivery).
     */
    static void broadcastToManifest(Intent intent) throws ReflectiveOperationException {
        toManifest(intent, () -> RuntimeEnvironment.getApplication().sendBroadcast(intent));
    }

    /**
     * Sends a PendingIntent as the system does when its notification or button is tapped; a broadcast
     * reaches the manifest's receivers as above, with the running app as their context (Robolectric
     * hands them the sender's, and the SDK, made once per JVM, may hold an earlier test's app).
     */
    static void send(PendingIntent pending) throws ReflectiveOperationException {
        toManifest(shadowOf(pending).getSavedIntent(), () -> {
            try {
                // With code 0 and no fill-in intent, the saved intent is sent unchanged.
                pending.send(RuntimeEnvironment.getApplication(), 0, null);
            } catch (PendingIntent.CanceledException e) {
                // A cancelled PendingIntent fails the test here, so callers need not declare the
                // exception.
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Receivers are registered only for this one delivery and unregistered after it. Fresh
     * instances therefore never pile up across calls.
     */
    private static void toManifest(Intent intent, Runnable send) throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        List<BroadcastReceiver> receivers = new ArrayList<>();
        // setPackage also changes the caller's intent, so the broadcast that is then sent is
        // limited to this app.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent.setPackage(app.getPackageName()), 0)) {
            // Makes one new instance per resolved receiver through its no-argument constructor. A
            // receiver class without one fails here.
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance();
            app.registerReceiver(receiver, new IntentFilter(intent.getAction()));
            receivers.add(receiver);
        }
        // An empty match means the manifest has no entry for the action. Failing here avoids a
        // broadcast that silently reaches nobody.
        if (receivers.isEmpty()) {
            throw new AssertionError("no receiver in the manifest for " + intent.getAction());
        }
        send.run();
        // Receivers run on the main looper, so it is idled before they are unregistered. Otherwise
        // they would never get the broadcast.
        idle();
        receivers.forEach(app::unregisterReceiver);
    }

    /**
     * A push as Google Play services hands it to the app: the high-priority broadcast
     * com.google.android.c2dm.intent.RECEIVE with the push's data, to the manifest's receiver (Firebase
     * Messaging's). The SDK then has Android start the manifest's com.google.firebase.MESSAGING_EVENT
     * service, which runs here as Android runs it (Robolectric only records the start): created,
     * started, and destroyed once it has stopped itself.
     */
    static void push(Map<String, String> data) throws ReflectiveOperationException {
        // FLAG_RECEIVER_FOREGROUND matches the high-priority delivery of a real push.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        // Each data pair becomes a String extra of the broadcast.
        data.forEach(push::putExtra);
        broadcastToManifest(push);
        // The start may come from the SDK's own threads, so this waits until Robolectric has
        // recorded it.
        Intent start = until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Start id 1 with flags 0, as for a service's first start.
        ServiceController<? extends Service> service = Robolectric.buildService(Class.forName(start.getComponent().getClassName()).asSubclass(Service.class), start)
                .create().startCommand(0, 1);
        // The controller is returned only as a non-null marker, once the service has called
        // stopSelf.
        until(() -> shadowOf(service.get()).isStoppedBySelf() ? service : null);
        // Destroyed only after the service has stopped itself, in the order Android uses.
        service.destroy();
        idle();
    }

    /** Runs the main looper until the value is there (30 s at most), as the SDK's threads work. */
    private static <T> T until(Supplier<T> value) {
        // The deadline is wall-clock, 30,000 ms from now. The value is read before any idle, so
        // one that is already there returns at once.
        long end = System.currentTimeMillis() + 30000;
        for (T found = value.get(); ; found = value.get()) {
            if (found != null) {
                return found;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("nothing after 30 s");
            }
            idle();
            try {
                // The 10 ms pause lets the SDK's background threads post to the main looper before
                // the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the value shows or the
                // deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** What the app's DI graph gives for a key ("TrackingContractInteractor", ...). */
    @SuppressWarnings("unchecked")
    static <T> T di(String key) {
        // The cast is unchecked, so a wrong T only fails where the caller uses the result.
        return (T) DIConfigManager.INSTANCE.getDiConfig().get(key, "default", DIParametersKt::emptyParametersHolder);
    }

    /** The push token the Accengage SDK holds, or null. */
    static String pushToken() {
        // getPushToken answers through a callback. The token is returned only if that callback has
        // run before the call returns; otherwise this gives null.
        AtomicReference<String> token = new AtomicReference<>();
        A4S.get(RuntimeEnvironment.getApplication()).getPushToken(new A4S.Callback<String>() {
            @Override
            public void onResult(String result) {
                token.set(result);
            }

            // An error leaves the token null.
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
