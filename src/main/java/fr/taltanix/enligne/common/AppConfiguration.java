/*
 * Keeps the catalog location in static fields shared by every instance: setCatalogUrl screens a
 * base url, stores it, and builds the catalog json address that getCatalogUrl returns.
 */
package fr.taltanix.enligne.common;

import android.content.Context;

import fr.taltanix.enligne.R;
import fr.taltanix.modules.core.common.BaseConfiguration;
import fr.taltanix.modules.core.datas.PackageDataProvider;

import java.util.Arrays;
import java.util.List;

/**
 * Utility class to store and retrieve environment variables
 *
 */
public class AppConfiguration extends BaseConfiguration {

    private static final String SCHEME = "parionsweb";
    private static String catalogUrl;
    /**
     * Holds the raw accepted url, which is set just before the derived catalogUrl; both stay null
     * until a call passes the check.
     */
    private static String url;

    public AppConfiguration(Context context) {
        super(context);
    }

    @Override
    public String getCatalogUrl() {
        return catalogUrl;
    }

    @Override
    public Boolean isLandscape() {
        return false;
    }

    @SuppressWarnings("SameParameterValue")
    public void setCatalogUrl(String url) {
        // An insecure url is dropped unless it appears in the allowed list; an https url is always
        // stored.
        if (!url.startsWith("https") && !isPathAllowed(url)) {
            return;
        }

        AppConfiguration.url = url;
        if (url.endsWith(".json")) {
            AppConfiguration.catalogUrl = url;
        } else {
            AppConfiguration.catalogUrl = url + "/fdjstore/apps/psel/" + PackageDataProvider.getVersionName() + "/" + (isTablet() ? "app_catalog_android_tablet.json" : "app_catalog_android_mobile.json");
        }
    }

    private boolean isPathAllowed(String path) {
        // Matching is by exact string equality against the allowed_url_array resource, so a
        // trailing slash or a different case does not match.
        final List<String> urls = Arrays.asList(context.getResources().getStringArray(R.array.allowed_url_array));
        return urls.contains(path);
    }

    public static String getUrl() {
        return url;
    }

    public static String getDeeplinkScheme() {
        return SCHEME;
    }
}
