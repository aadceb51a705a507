/*
 * Default Configuration backed by the Android context: the app name and the screen locked,
 * landscape, tablet and tablet_for_traking flags are read from app resources, the refocus mode is
 * always WEBSERVICES, and the current version comes from PackageDataProvider. Size, device type
 * and catalog URL have no default and throw MustImplementMethodException, so a subclass must
 * override them.
 */
package fr.taltanix.modules.core.common;

import android.content.Context;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.datas.PackageDataProvider;
import fr.taltanix.modules.core.enums.RefocusModeEnum;
import fr.taltanix.modules.core.exceptions.MustImplementMethodException;

/**
 * Classe de configuration de référence. Les classes abstraites peuvent directement implémenter celle-ci.
 *
 */
public class BaseConfiguration extends Configuration {

    private static final String TAG = BaseConfiguration.class.getName();

    /**
     * Constructeur couplé à un objet {@link Context}.
     *
     * @param context : {@link Context}
     */
    public BaseConfiguration(final Context context) {
        super(context);
    }

    @Override
    public String getAppName() {
        return context.getString(R.string.app_name);
    }

    @Override
    public String getSize() {
        // Fails only when called, not at construction, so a missing override shows up at first
        // use.
        throw new MustImplementMethodException();
    }

    @Override
    public String getDeviceType() {
        throw new MustImplementMethodException();
    }

    @Override
    public Boolean isScreenLocked() {
        return context.getResources().getBoolean(R.bool.screen_locked);
    }

    @Override
    public Boolean isLandscape() {
        return context.getResources().getBoolean(R.bool.landscape);
    }

    @Override
    public Boolean isTablet() {
        return context.getResources().getBoolean(R.bool.tablet_device);
    }

    @Override
    public Boolean isTabletForTracking() {
        return context.getResources().getBoolean(R.bool.tablet_for_traking);
    }

    @Override
    public RefocusModeEnum getRefocusModeEnum() {
        return RefocusModeEnum.WEBSERVICES;
    }

    @Override
    public String getCatalogUrl() {
        throw new MustImplementMethodException();
    }

    @Override
    public String getCurrentVersion() {
        // Short major.minor form, e.g. versionName 3.2.2 gives 3.2; before
        // PackageDataProvider.initialize has run this is 1.0.
        return PackageDataProvider.getVersionName();
    }

}
