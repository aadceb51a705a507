// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which no registry serves;
// written from the app's call sites.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Service that receives messages: each start intent carrying extras is turned into a
 * {@link RemoteMessage} and handed to {@link #onMessageReceived}. It cannot be bound.
 */
public class FirebaseMessagingService extends Service {

    private static final String TAG = "FirebaseMessaging";

    public FirebaseMessagingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called for each received message; this base version only logs it. */
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "Message received: " + (message == null ? null : message.getData()));
    }
}
