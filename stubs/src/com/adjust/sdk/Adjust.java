// Stand-in for the Adjust SDK (com.adjust.sdk), which no registry serves; written from the app's
// call sites.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The SDK's entry point. Nothing is sent: tracked events are kept in memory (see
 * {@link #getTrackedEvents()}) and logged. The SDK must be started with {@link #onCreate} before it
 * tracks; the first valid configuration is kept and gives the device its adid.
 */
public final class Adjust {

    private static final String TAG = "Adjust";
    private static final String PREFERENCES = "com.adjust.sdk";
    private static final String KEY_GOOGLE_AD_ID = "googleAdId";

    private static volatile AdjustConfig config;
    private static boolean enabled = true;
    private static boolean resumed;
    private static String adid;
    private static String pushToken;
    private static String googleAdId;
    private static final List<String> trackedEvents = new ArrayList<>();

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        if (adjustConfig == null) {
            log(Log.ERROR, "Missing config");
            return;
        }
        if (config != null) {
            log(Log.WARN, "Adjust already initialized, new config ignored");
            return;
        }
        String problem = adjustConfig.problem();
        if (problem != null) {
            log(Log.ERROR, "Invalid config: " + problem);
            return;
        }
        config = adjustConfig;
        // The real SDK gets the adid from Adjust's servers, so getAdid stays null until they
        // answer; here a random one is made at once.
        adid = UUID.randomUUID().toString().replace("-", "");
        log(Log.INFO, "Initialized with " + config + ", adid " + adid);
    }

    public static synchronized void onResume() {
        resumed = true;
        log(Log.DEBUG, "Resumed" + (config == null ? " before onCreate" : ""));
    }

    public static synchronized void onPause() {
        resumed = false;
        log(Log.DEBUG, "Paused");
    }

    public static synchronized void setEnabled(boolean isEnabled) {
        // This is kept only in memory here, while the real SDK stores the enabled state so it
        // lasts across launches.
        enabled = isEnabled;
        log(Log.INFO, "SDK " + (isEnabled ? "enabled" : "disabled"));
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }

    public static synchronized void setPushToken(String token, Context context) {
        pushToken = token;
        log(Log.DEBUG, "Push token " + token);
    }

    /** The adid made by onCreate, or null before it. */
    public static synchronized String getAdid() {
        return adid;
    }

    /**
     * Answers the device's advertising id through the callback. The stand-in has no Play services
     * to ask, so it makes one the first time and keeps it in the Context's preferences.
     */
    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
        String id;
        synchronized (Adjust.class) {
            if (googleAdId == null) {
                SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
                googleAdId = preferences.getString(KEY_GOOGLE_AD_ID, null);
                if (googleAdId == null) {
                    googleAdId = UUID.randomUUID().toString();
                    preferences.edit().putString(KEY_GOOGLE_AD_ID, googleAdId).apply();
                }
            }
            id = googleAdId;
        }
        if (onDeviceIdsRead != null) {
            onDeviceIdsRead.onGoogleAdIdRead(id);
        }
    }

    /** Records the event, unless the SDK is not started, is disabled or the event has no token. */
    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null) {
            log(Log.ERROR, "Adjust not initialized, event dropped: " + event);
            return;
        }
        if (!enabled) {
            log(Log.INFO, "SDK disabled, event dropped: " + event);
            return;
        }
        if (event == null || event.eventToken == null || event.eventToken.isEmpty()) {
            log(Log.ERROR, "Event without token dropped");
            return;
        }
        String entry = event.toString();
        trackedEvents.add(entry);
        log(Log.DEBUG, "Tracked " + entry);
    }

    /** The configuration the SDK was started with, or null before onCreate. */
    public static synchronized AdjustConfig getConfig() {
        return config;
    }

    /** The push token handed to the SDK, or null if none was. */
    public static synchronized String getPushToken() {
        return pushToken;
    }

    /** The events tracked so far, oldest first, as text. */
    public static synchronized List<String> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(trackedEvents));
    }

    /** Writes to logcat when the configured log level allows it (DEBUG before onCreate). */
    static void log(int priority, String message) {
        AdjustConfig current = config;
        LogLevel level = current == null || current.logLevel == null ? LogLevel.DEBUG : current.logLevel;
        if (priority >= level.minPriority) {
            Log.println(priority, TAG, message);
        }
    }
}
