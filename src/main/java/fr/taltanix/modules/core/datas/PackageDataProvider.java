package fr.taltanix.modules.core.datas;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PackageDataProvider {

    public static final String DEFAULT_VERSION = "1.0";

    /**
     * Static holders filled by initialize(). Until then the getters return DEFAULT_VERSION.
     */
    private static final AtomicReference<PackageInfo> cPackageInfo = new AtomicReference<>();
    private static final AtomicReference<String> cVersionNameFormatted = new AtomicReference<>();

    /**
     * matches() must cover the whole string. "5.3" and "5.3.1" match, and group 1 is "5.3".
     * "5.3.1-beta" and "5" do not match.
     */
    private static final Pattern pattern = Pattern.compile("([0-9]+\\.[0-9]+)(\\.[0-9]+)?");

    /**
     * Méthode permettant d'initialiser les données associées au package.
     *
     * @param context
     */
    public static void initialize(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        // Récupération du package info
        try {
            // Flag 0 requests basic package information only. That is enough for versionName.
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cPackageInfo.set(packageInfo);
        } catch (final PackageManager.NameNotFoundException e) {
            // Failure is rethrown unchecked, so callers of initialize() are not forced to catch
            // it.
            throw new IllegalArgumentException("Package Name not found", e);
        }
    }

    /**
     * Méthode permettant de récupérer la version name associée au package
     *
     * @return Versio Name
     */
    public static String getVersionNameWithBuildVersion() {
        // The full versionName, including build parts, for example 5.3.1 stays 5.3.1.
        return cPackageInfo.get() != null ? cPackageInfo.get().versionName : DEFAULT_VERSION;
    }

    /**
     * Méthode permettant de récupérer la version name associée au package.
     *
     * @return Version Name
     */
    public static String getVersionName() {
        if ((cPackageInfo.get() != null) ) {
            // The formatted value is cached once and is not refreshed if initialize() is called
            // again. If the name does not match, nothing is cached, the match is retried on each
            // call, and null is returned.
            if (cVersionNameFormatted.get() == null) {
                final String versionName = cPackageInfo.get().versionName;
                final Matcher matcher = pattern.matcher(versionName);
                if (matcher.matches()) {
                    cVersionNameFormatted.set(matcher.group(1));
                }
            }
            return cVersionNameFormatted.get();
        }
        return DEFAULT_VERSION;
    }

    /**
     * Méthode permettant de formatter le versionName prenant en compte les builds.
     * On ne prend que les 2 premiers versions (e.g : 5.3.1 devient 5.3)
     *
     * @param versionName
     * @return Version Name
     */
    public static String formatVersionName(final String versionName) {
        // Unlike getVersionName(), a non-matching name gives DEFAULT_VERSION rather than null. A
        // null argument throws.
        final Matcher matcher = pattern.matcher(versionName);
        if (matcher.matches()) {
            return matcher.group(1);
        }
        return DEFAULT_VERSION;
    }
}
