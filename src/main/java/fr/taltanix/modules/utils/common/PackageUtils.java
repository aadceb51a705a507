package fr.taltanix.modules.utils.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import timber.log.Timber;

/**
 * The basic package utils class which contains helpers methods about package information of app
 */
public class PackageUtils {

    /**
     * PackageUtils for log
     */
    private static final String TAG = PackageUtils.class.getName();

    /**
     * The constructor for helper class is restricted
     */
    private PackageUtils() {
        throw new AssertionError();
    }

    /**
     * Helper to get the version name
     *
     * @return the version name or null
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        if (context == null) {
            Timber.tag(TAG).e("context cannot be null");
            return null;
        } else {
            // Null context gives null, but an unknown package throws NameNotFoundException to the
            // caller.
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        }
    }

    /**
     * Helper to get the version code
     *
     * @return the version code or -1
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        if (context == null) {
            Timber.tag(TAG).e("context cannot be null");
            // -1 signals a null context, since a real versionCode is positive.
            return -1;
        } else {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        }
    }
}
