package fr.taltanix.enligne.host;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.security.ProviderInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for Google Play services: on a phone that has them, the security provider is
 * installed and the listener hears so, on the main thread.
 */
@Implements(ProviderInstaller.class)
public class ShadowProviderInstaller {

    @Implementation
    protected static void installIfNeededAsync(Context context, final ProviderInstaller.ProviderInstallListener listener) {
        // Posted, so the listener hears after installIfNeededAsync has returned, on a later step
        // of the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onProviderInstalled();
            }
        });
    }
}
