// Stand-in for the Accengage A4S SDK (com.ad4screen.sdk), which no registry serves; written from
// the app's call sites.
package com.ad4screen.sdk.service.modules.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.service.modules.push.model.PushMessage;

/** Helpers for opening what a push notification points to. */
public final class PushHelper {

    /**
     * Manifest meta-data (in the application element) naming the app's
     * {@link NotificationClientCreator} class.
     */
    private static final String META_DATA_CLIENT_CREATOR = "com.ad4screen.sdk.NotificationClientCreator";
    private static final String EXTRA_PAYLOAD = "com.ad4screen.sdk.extra.GCM_PAYLOAD";

    private PushHelper() {
    }

    /**
     * Instantiates the NotificationClientCreator named in the manifest meta-data, or returns null
     * if none is named or it cannot be created.
     */
    public static NotificationClientCreator loadClientCreator(Context context) {
        String className;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            className = metaData == null ? null : metaData.getString(META_DATA_CLIENT_CREATOR);
        } catch (PackageManager.NameNotFoundException e) {
            Log.internal("PushHelper|cannot read the application meta-data", e);
            return null;
        }
        if (className == null || className.isEmpty()) {
            return null;
        }
        try {
            Object creator = Class.forName(className).getDeclaredConstructor().newInstance();
            if (creator instanceof NotificationClientCreator) {
                return (NotificationClientCreator) creator;
            }
            Log.error("PushHelper|" + className + " is not a NotificationClientCreator");
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.internal("PushHelper|cannot create " + className, e);
        }
        return null;
    }

    /**
     * The intent a click starts: a copy of mainIntent when given, otherwise a view of the push's
     * target URL, otherwise the app's launch intent. It carries the push payload and starts a new
     * task. Returns null when there is nothing to start.
     */
    public static Intent getClickIntent(Context context, PushMessage pushMessage, Intent mainIntent) {
        Intent intent;
        if (mainIntent != null) {
            intent = new Intent(mainIntent);
        } else {
            String target = pushMessage.isButtonClick() ? null : pushMessage.getTarget();
            if (target != null && !target.trim().isEmpty()) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target.trim()));
            } else {
                intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            }
        }
        if (intent == null) {
            Log.warn("PushHelper|no activity to start for push " + pushMessage.getTrackingId());
            return null;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PAYLOAD, pushMessage.getPayload());
        return intent;
    }
}
