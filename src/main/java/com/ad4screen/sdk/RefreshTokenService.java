package com.ad4screen.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Service notified when the FCM push token is refreshed. It then asks
 * {@link A4S#refreshPushToken()} to update the push token.
 */
public class RefreshTokenService extends FirebaseInstanceIdService
{
    private static final String TAG = "RefreshTokenService";

    /**
     * Bound to the main looper, so refreshPushToken runs on the main thread rather than on the
     * thread that calls onTokenRefresh.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            A4S.get(getApplicationContext()).refreshPushToken();
        }
    };

    @Override
    public void onTokenRefresh()
    {
        android.util.Log.d(TAG, "onTokenRefresh");
        mHandler.obtainMessage().sendToTarget();
    }
}
