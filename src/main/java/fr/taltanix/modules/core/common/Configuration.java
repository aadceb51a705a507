package fr.taltanix.modules.core.common;

import android.content.Context;

import fr.taltanix.modules.core.enums.RefocusModeEnum;

/**
 * Per-application settings, bound to the Context that resources are read from.
 */
public abstract class Configuration {

    static public final String EXTRA_OPEN_CHOOSER = "fr.taltanix.modules.intent.extra.open_chooser";
    static public final String EXTRA_OPEN_CHOOSER_TITLE = "fr.taltanix.modules.intent.extra.open_chooser_title";

    /*
    *****************************************
    * Application constant
    *****************************************
    */

    /**
     * Timer utilisé pour le rafraîchissement de la session.
     */
    static public final Integer DEFAULT_REFRESH_SESSION_TIME = 5;

    /*
    *****************************************
    * version constant
    *****************************************
    */

    static public final String DEFAULT_VERSION = "1.0";

    /*
    *****************************************
    * Objet standard
    *****************************************
    */

    protected final Context context;

    public Configuration(final Context context) {
        this.context = context;
    }

    /*
    *****************************************
    * Configuration
    *****************************************
    */

    public abstract String getAppName();

    /*
    *****************************************
    * Configuration majeures
    *****************************************
    */

    /**
     * Method to get the size of the current device
     * @return
     */
    public abstract String getSize();

    /**
     * Method to get the type of the current device
     * @return
     */
    public abstract String getDeviceType();

    /**
     * Method to know if the home screen must be landscape
     * @return
     */
    public abstract Boolean isScreenLocked();

    /**
     * Method to know if the screen must only be landscape
     */
    public abstract Boolean isLandscape();

    /**
     * Method to know if this module is for tablet devices
     * @return
     */
    public abstract Boolean isTablet();

    /**
     * Method to know if the device must be considered as a tablet for tracking
     */
    public abstract Boolean isTabletForTracking();

    /**
     * Method to know to mode for Refocus during deconnexion of user
     * @return
     */
    public abstract RefocusModeEnum getRefocusModeEnum();

    /**
     * Method to retrive the catalog url
     * @return
     */
    public abstract String getCatalogUrl();

    /**
     * Method to retrieve the current application version
     * @return
     */
    public abstract String getCurrentVersion();
}
