/*
 * Collects shared string keys and numeric settings: history and cart page names, tracking query
 * parameters, intent extra names, shared preference and rating keys, timing and paging defaults,
 * and request codes.
 */
package fr.taltanix.enligne.common;

/**
 * Constants values
 *
 */
public class Constants {

    public static final String MYBETS = "history";
    public static final String MYBASKET = "cart";
    public static final String BASKETORBETS = "myBasketOrMybets";
    public static final String NOLIVE = "cantGetLiveFromServer";
    public static final String NOLIVEDETAIL = "cantGetLiveDetailFromServer";
    public static final String APPLICATION_VERSiON = "applicationVersion";
    public static final String FDJ_DOMAIN = ".taltanix.fr";
    public static final String XTOR_PARAM = "xtor";
    public static final String XTATC_PARAM = "xtatc";
    public static final String XTATI_PARAM = "xtati";
    public static final String XTO_PARAM = "xto";
    public static final String DEEPLINK_XITI = "xiti";
    /**
     * Each Adjust key ends with '=', so a value can be appended directly, e.g. ADJUST_CLIENT_ID +
     * 123 gives idclient=123.
     */
    public static final String ADJUST_CLIENT_ID = "idclient=";
    public static final String ADJUST_GPSADID = "gps_adid=";
    public static final String ADJUST_DEVICEID = "adjustId=";
    public static final String ADJUST_APPTOKEN = "apptoken=";

    // Page values
    public static final String PAGE_MATCH = "match";
    public static final String PAGE_COMPETITION = "competition";

    // Activity chooser params
    public static final String EVENT_PARAM = "EVENT_PARAM";
    public static final String OTHER_EVENT_PARAM = "OTHER_EVENT_PARAM";
    public static final String EVENT_ID = "EVENT_ID";
    public static final String PARAM_TO_TRACE_KEY = "PARAM_TO_TRACE_KEY";
    public static final String PAGE_PARAM = "PAGE_PARAM";

    // Shared Preferences
    public static final String COOKIE_MONSTER_SHARED_PREF_KEY = "fr.taltanix.enligne.CookieMonsterDATE";
    /**
     * Each preference key starts with the package name, e.g. fr.taltanix.enligne.FirstLaunch.
     */
    public static final String FIRST_CONNECTION_SHARED_PREF_KEY = "fr.taltanix.enligne.FirstConnection";
    public static final String FIRST_LAUNCH_SHARED_PREF_KEY = "fr.taltanix.enligne.FirstLaunch";
    public static final String USER_BEHAVIOR_SHARED_PREF_KEY = "fr.taltanix.enligne.UserBehavior";

    // Rating dialog
    public static final String RATING_LAUNCHE_TIME = "launch_times";
    public static final String RATING_IT_LATER = "rate_it_later";
    public static final String RATING_DONE = "date_is_done";
    public static final String RATING_STOP_REQUEST = "stop_asking_user_for_rating";
    public static final String RATING_FIRST_BETTING = "the_first_betting";

    // Custom timeouts
    public static final int CUSTOM_TIMEOUT = 60;

    public static final String GAME_HISTORY_DEFAULT_TAB = "OPENBETS";

    /**
     * Phone and tablet both use 3 columns; having two constants lets either value change alone.
     */
    public static final int SPORT_FILTER_NB_COLUMN_PHONE = 3;
    public static final int SPORT_FILTER_NB_COLUMN_TABLET = 3;

    public static final String KEY_ACTIVATE_NAME = "parionssport.enligne.activate.key";

    public static final int FIRST_LAUNCH_TIME = 7;

    // Deeplink
    public static final String DEEPLINK_KEY = "DEEPLINK_KEY";

    public static final int DEFAULT_FULL_REFRESH_LIVE_INTERVAL = 60;

    /**
     * Evaluates to 1800, thirty times sixty.
     */
    public static final int DEFAULT_BACKGROUND_TIME_TO_RELOAD = 30 * 60;

    public static final int REQUEST_CODE_RETRY= 50;

    /**
     * The request codes 50, 5000, 6000 and 444 are all distinct, so a result can be matched to the
     * request that started it.
     */
    public static final int REQUEST_CODE_FINGERPRINT = 5000;

    public static final int REQUEST_CODE_INSTALL = 6000;

    public static final int REQUEST_CODE_BASKET= 444;

    public static final int DEFAULT_REFRESH_INTERVAL = 10;

    public static final int DEFAULT_NUMBER_OF_EVENTS_PER_PAGE = 50;
}
