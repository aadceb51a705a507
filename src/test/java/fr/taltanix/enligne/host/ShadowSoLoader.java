package fr.taltanix.enligne.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for Fresco: a phone gives the app a native library folder, Robolectric gives none
 * (ApplicationInfo.nativeLibraryDir is null), so SoLoader starts in its own test mode instead.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        // Test mode replaces the usual init, which needs the native library folder; the flags are
        // ignored.
        SoLoader.setInTestMode();
    }
}
