// Stand-in for the Accengage A4S SDK (com.ad4screen.sdk), which no registry serves; written from
// the app's call sites.
package com.ad4screen.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.widget.FrameLayout;

import androidx.core.app.NotificationCompat;

import com.ad4screen.sdk.analytics.Cart;
import com.ad4screen.sdk.analytics.Purchase;
import com.ad4screen.sdk.service.modules.profile.DeviceInformation;
import com.ad4screen.sdk.service.modules.push.model.PushMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The SDK's entry point, one per process. Nothing is sent anywhere: what the app tracks is kept as
 * records in memory (see {@link #getTrackedRecords()}) and logged. Tracking calls are dropped while
 * tracking is disabled or do-not-track is on. The opt-in choice is kept in the preferences of the
 * Context it is given.
 */
public class A4S {

    private static final String PREFERENCES = "com.ad4screen.sdk.A4S";
    private static final String KEY_OPTIN_DATA = "optinData";
    private static final String ACCENGAGE_PROCESS_SUFFIX = ":accengage";
    private static final int ERROR_NO_PUSH_TOKEN = 1;
    /** Payload keys with this prefix belong to the SDK; the others are the push's custom parameters. */
    private static final String SDK_KEY_PREFIX = "a4s";
    /** The notification's title and text, and the titles of its buttons (a JSON array). */
    private static final String KEY_TITLE = "a4stitle";
    private static final String KEY_TEXT = "a4stext";
    private static final String KEY_BUTTONS = "a4sbuttons";
    /** Set on a button's payload: its position among the buttons, from 0. */
    private static final String KEY_BUTTON = "a4sbutton";
    private static final String ACTION_CLICK = "com.ad4screen.sdk.notification.action.CLICK";
    private static final String EXTRA_PAYLOAD = "com.ad4screen.sdk.extra.GCM_PAYLOAD";
    private static final String CHANNEL_ID = "com.ad4screen.sdk.push";

    private static A4S instance;

    private final Context context;
    private boolean trackingEnabled = true;
    private boolean doNotTrack;
    private boolean inAppDisplayLocked;
    private boolean pushNotificationLocked;
    private boolean pushEnabled = true;
    private String pushToken;
    private String partnerId;
    private String privateKey;
    private Intent intent;
    private String currentActivity;
    private String currentView;
    private FrameLayout.LayoutParams overlayPosition;
    private Callback<InApp> inAppReadyCallback;
    private boolean inAppReadyCallbackOnce;
    private final List<String> trackedRecords = new ArrayList<>();
    private int clickRequestCodes;

    private A4S(Context context) {
        this.context = context;
    }

    public static synchronized A4S get(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new A4S(appContext != null ? appContext : context);
        }
        return instance;
    }

    /**
     * True when the current process is the SDK's own ":accengage" process; false in the app's main
     * process or when the process name cannot be found.
     */
    public static boolean isInAccengageProcess(Context context) {
        String processName = currentProcessName(context);
        if (processName == null || processName.equals(context.getPackageName())) {
            return false;
        }
        return processName.endsWith(ACCENGAGE_PROCESS_SUFFIX);
    }

    public static void setDoNotTrackEnabled(Context context, boolean enabled) {
        A4S a4s = get(context);
        synchronized (a4s) {
            a4s.doNotTrack = enabled;
        }
        Log.info("A4S|do not track " + (enabled ? "enabled" : "disabled"));
    }

    public static void enableTracking(Context context) {
        A4S a4s = get(context);
        synchronized (a4s) {
            a4s.trackingEnabled = true;
        }
        Log.info("A4S|tracking enabled");
    }

    /** Disables tracking; with clearData, the records kept so far are dropped too. */
    public static void disableTracking(Context context, boolean clearData) {
        A4S a4s = get(context);
        synchronized (a4s) {
            a4s.trackingEnabled = false;
            if (clearData) {
                a4s.trackedRecords.clear();
            }
        }
        Log.info("A4S|tracking disabled" + (clearData ? ", tracked data cleared" : ""));
    }

    /** Turns a push's data map into the Bundle the SDK reads; null keys are skipped. */
    public static Bundle getPushBundleFromMap(Map<String, String> data) {
        Bundle bundle = new Bundle();
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (entry.getKey() != null) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
        }
        return bundle;
    }

    public synchronized void setInAppDisplayLocked(boolean locked) {
        inAppDisplayLocked = locked;
        Log.debug("A4S|in-app display " + (locked ? "locked" : "unlocked"));
    }

    public synchronized boolean isInAppDisplayLocked() {
        return inAppDisplayLocked;
    }

    public synchronized void setPushNotificationLocked(boolean locked) {
        pushNotificationLocked = locked;
        Log.debug("A4S|push notifications " + (locked ? "locked" : "unlocked"));
    }

    public synchronized boolean isPushNotificationLocked() {
        return pushNotificationLocked;
    }

    public synchronized void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
        Log.info("A4S|push " + (enabled ? "enabled" : "disabled"));
    }

    public synchronized boolean isPushEnabled() {
        return pushEnabled;
    }

    public synchronized void startActivity(Activity activity) {
        currentActivity = activity.getClass().getName();
        Log.debug("A4S|activity started: " + currentActivity);
    }

    public synchronized void stopActivity(Activity activity) {
        String name = activity.getClass().getName();
        if (name.equals(currentActivity)) {
            currentActivity = null;
        }
        Log.debug("A4S|activity stopped: " + name);
    }

    /** Reads the partner id and private key again from the app's AccIdsContentProvider. */
    public synchronized void reinitPartnerId() {
        AccIdsContentProvider provider = AccIdsContentProvider.current();
        if (provider == null) {
            Log.warn("A4S|no AccIdsContentProvider created, partner id unchanged");
            return;
        }
        partnerId = provider.getPartnerId(context);
        privateKey = provider.getPrivateKey(context);
        Log.info("A4S|partner id " + (partnerId == null ? "missing" : partnerId)
                + (privateKey == null ? ", private key missing" : ""));
    }

    public void setOptinData(Context context, OptinType optinType) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_OPTIN_DATA, optinType == null ? null : optinType.name())
                .apply();
        Log.info("A4S|opt-in data: " + optinType);
    }

    /** The opt-in choice stored for this Context, or null if none was ever set. */
    public OptinType getOptinDataStatus(Context context) {
        String value = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_OPTIN_DATA, null);
        return value == null ? null : OptinType.valueOf(value);
    }

    /**
     * Registers the callback told when an in-app message is ready. A push whose payload carries
     * custom parameters (keys without the "a4s" prefix) makes one. With once, the callback is
     * dropped after its first call.
     */
    public synchronized void setInAppReadyCallback(boolean once, Callback<InApp> callback) {
        inAppReadyCallback = callback;
        inAppReadyCallbackOnce = once;
    }

    public synchronized void setIntent(Intent intent) {
        this.intent = intent;
        Log.debug("A4S|intent: " + intent);
    }

    public synchronized void setOverlayPosition(FrameLayout.LayoutParams layoutParams) {
        overlayPosition = layoutParams;
        Log.debug("A4S|overlay position: " + (layoutParams == null ? "default"
                : "gravity=" + layoutParams.gravity + " top margin=" + layoutParams.topMargin));
    }

    public synchronized void updateDeviceInfo(Bundle bundle) {
        record("deviceInfo " + describe(bundle));
    }

    public synchronized void trackEvent(long eventId, String data) {
        record("event " + eventId + " " + data);
    }

    public synchronized void setView(String view) {
        currentView = view;
        record("view " + view);
    }

    public synchronized void dismissView(String view) {
        if (view != null && view.equals(currentView)) {
            currentView = null;
        }
        record("dismissView " + view);
    }

    /** Answers the current push token, or an error while none was made by refreshPushToken(). */
    public void getPushToken(Callback<String> callback) {
        String token;
        synchronized (this) {
            token = pushToken;
        }
        if (token == null) {
            callback.onError(ERROR_NO_PUSH_TOKEN, "No push token yet");
        } else {
            callback.onResult(token);
        }
    }

    /** Replaces the push token with a new random one. */
    public synchronized void refreshPushToken() {
        // This stub makes a random UUID for the token, while the real SDK gets its token from the
        // push service; no push can be sent to this one.
        pushToken = UUID.randomUUID().toString();
        Log.info("A4S|new push token " + pushToken);
    }

    /** True when the Bundle is an Accengage push payload. */
    public boolean isAccengagePush(Bundle bundle) {
        try {
            new PushMessage(context, bundle);
            return true;
        } catch (PushMessage.ParseException e) {
            return false;
        }
    }

    /**
     * Records an Accengage push (other payloads are ignored), unless push is disabled, and shows
     * its notification unless notifications are locked. Its custom parameters, if any, go to the
     * in-app ready callback.
     */
    public void handlePushMessage(Bundle bundle) {
        PushMessage message;
        try {
            message = new PushMessage(context, bundle);
        } catch (PushMessage.ParseException e) {
            Log.internal("A4S|push ignored", e);
            return;
        }
        Callback<InApp> callback;
        boolean show;
        Map<String, String> customParameters = new TreeMap<>();
        synchronized (this) {
            if (!pushEnabled) {
                Log.info("A4S|push disabled, push " + message.getTrackingId() + " dropped");
                return;
            }
            String entry = "push " + message.getTrackingId() + " " + describe(bundle)
                    + (pushNotificationLocked ? " (notifications locked)" : "");
            trackedRecords.add(entry);
            Log.debug("A4S|" + entry);
            show = !pushNotificationLocked;

            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (!key.startsWith(SDK_KEY_PREFIX) && value instanceof String) {
                    customParameters.put(key, (String) value);
                }
            }
            callback = customParameters.isEmpty() ? null : inAppReadyCallback;
            if (callback != null && inAppReadyCallbackOnce) {
                inAppReadyCallback = null;
            }
        }
        if (show) {
            showNotification(message);
        }
        if (callback != null) {
            callback.onResult(new InApp(customParameters));
        }
    }

    /**
     * Shows the push through the NotificationManager, under its system id: its title and text,
     * and a button per title of its buttons. A tap on it, or on a button, broadcasts the click
     * action to the app's receiver with the payload (a button's payload also holds its position).
     */
    private void showNotification(PushMessage message) {
        Bundle payload = message.getPayload();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(payload.getString(KEY_TITLE))
                .setContentText(payload.getString(KEY_TEXT))
                .setContentIntent(click(payload));
        try {
            JSONArray buttons = new JSONArray(payload.getString(KEY_BUTTONS, "[]"));
            for (int i = 0; i < buttons.length(); i++) {
                Bundle button = new Bundle(payload);
                button.putString(KEY_BUTTON, String.valueOf(i));
                builder.addAction(0, buttons.getString(i), click(button));
            }
        } catch (JSONException e) {
            Log.internal("A4S|push " + message.getTrackingId() + ": buttons unreadable", e);
        }
        manager.notify(message.getSystemId(), builder.build());
        Log.debug("A4S|notification " + message.getSystemId() + " shown for push " + message.getTrackingId());
    }

    /** The broadcast of a click with this payload; each gets its own request code, so none replaces another. */
    private synchronized PendingIntent click(Bundle payload) {
        Intent intent = new Intent(ACTION_CLICK).setPackage(context.getPackageName()).putExtra(EXTRA_PAYLOAD, payload);
        return PendingIntent.getBroadcast(context, clickRequestCodes++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public synchronized void updateDeviceInformation(DeviceInformation deviceInformation) {
        record("deviceInformation " + deviceInformation);
    }

    public synchronized void trackAddToCart(Cart cart) {
        record("addToCart " + cart);
    }

    public synchronized void trackPurchase(Purchase purchase) {
        record("purchase " + purchase);
    }

    /** What was tracked so far, oldest first, as text such as "view page_panier". */
    public synchronized List<String> getTrackedRecords() {
        return new ArrayList<>(trackedRecords);
    }

    private void record(String entry) {
        if (!trackingEnabled || doNotTrack) {
            Log.debug("A4S|tracking off, dropped: " + entry);
            return;
        }
        trackedRecords.add(entry);
        Log.debug("A4S|tracked: " + entry);
    }

    /** The Bundle's entries sorted by key, e.g. "{a=1, b=2}". */
    private static String describe(Bundle bundle) {
        if (bundle == null) {
            return "{}";
        }
        StringBuilder text = new StringBuilder("{");
        for (String key : new TreeSet<>(bundle.keySet())) {
            if (text.length() > 1) {
                text.append(", ");
            }
            text.append(key).append('=').append(bundle.get(key));
        }
        return text.append('}').toString();
    }

    private static String currentProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    /** Answer of an asynchronous SDK call. */
    public interface Callback<T> {

        void onResult(T result);

        void onError(int error, String errorMessage);
    }
}
