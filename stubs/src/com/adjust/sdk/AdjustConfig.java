// Stand-in for the Adjust SDK (com.adjust.sdk), which no registry serves; written from the app's
// call sites.
package com.adjust.sdk;

import android.content.Context;

/** What {@link Adjust#onCreate} starts the SDK with. */
public class AdjustConfig {

    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final Context context;
    final String appToken;
    final String environment;
    /**
     * This stub starts at DEBUG; the real SDK defaults to INFO.
     */
    LogLevel logLevel = LogLevel.DEBUG;
    long[] appSecret;
    OnDeeplinkResponseListener onDeeplinkResponseListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        Context appContext = context == null ? null : context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /** The SDK signature: the secret id and its four parts. */
    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        this.appSecret = new long[]{secretId, info1, info2, info3, info4};
    }

    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener listener) {
        this.onDeeplinkResponseListener = listener;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getEnvironment() {
        return environment;
    }

    /** The SDK signature (secret id, then its four parts), or null if none was set. */
    public long[] getAppSecret() {
        return appSecret == null ? null : appSecret.clone();
    }

    /** Why this configuration cannot start the SDK, or null if it can. */
    String problem() {
        if (context == null) {
            return "missing context";
        }
        if (appToken == null || appToken.trim().isEmpty()) {
            return "missing app token";
        }
        if (!ENVIRONMENT_SANDBOX.equals(environment) && !ENVIRONMENT_PRODUCTION.equals(environment)) {
            return "unknown environment " + environment;
        }
        return null;
    }

    @Override
    public String toString() {
        return "AdjustConfig{appToken=" + appToken + ", environment=" + environment + ", logLevel=" + logLevel
                + ", signed=" + (appSecret != null) + "}";
    }
}
