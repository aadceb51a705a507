/*
 * Holds the strings of the webview bridge: the tobridge url marker, the parameter keys action,
 * target, data and uuid, the action names, the javascript interface name and the wcart.sendData
 * call format. In that format the first %s sits inside quotes as a string while the second is
 * inserted bare, so the second value must already be valid JavaScript, such as a JSON object.
 */
package fr.taltanix.enligne.common;

/**
 * Constants for webview bridge
 *
 */
public class BridgeConstants {

    /**
     * The constructor is private and throws, so the class cannot be instantiated even through
     * reflection.
     */
    private BridgeConstants() {
        throw new AssertionError();
    }

    // Where data is grabbed
    public static final String BRIDGE_URL_TO_CATCH = "tobridge";

    // Data params
    public static final String BRIDGE_PARAM_ACTION = "action";
    public static final String BRIDGE_PARAM_TARGET = "target";
    public static final String BRIDGE_PARAM_DATA = "data";
    public static final String BRIDGE_PARAM_UUID = "uuid";

    // Actions
    public static final String PARAM_PRICE_CHANGE_MODE = "priceChangeMode";
    public static final String PARAM_CONFIG = "config";
    public static final String PARAM_OPEN = "open";
    public static final String PARAM_SWITCHPANEL = "switchPanel";
    public static final String PARAM_ITEM_DEL = "itemDelete";
    public static final String PARAM_ITEM_ADD = "itemAdd";
    public static final String PARAM_URLS = "urls";
    public static final String PARAM_COMBI_BOOSTE_GRID = "cbGridSimulation";
    public static final String PARAM_COMBI_BOOSTE_VALIDATE = "cbGridValidation";
    public static final String PARAM_TOGGLEHISTORY = "toggleHistory";
    public static final String PARAM_LOGIN = "login";
    public static final String PARAM_LOGOUT = "logout";
    public static final String PARAM_TICKET = "ticket";
    public static final String PARAM_ONE_CLICK_SIMULATE = "oneClickSimulate";
    public static final String PARAM_ONE_CLICK_VALIDATE = "oneClickValidate";
    public static final String PARAM_CASHOUT = "cashout";
    public static final String PARAM_CASHOUT_INFORMATION = "cashoutInformation";
    public static final String PARAM_USER_INFOS = "userInfo";
    public static final String PARAM_FEATURES = "features";
    public static final String PARAM_USER_AUTH_DATA = "userAuthData";
    public static final String PARAM_GAME_HISTORY_DEFAULT_TAB = "gameHistoryDefaultTab";

    // Refresh purse
    public static final String REFRESH_PURSE = "refreshPurse";

    // Javascript interface name
    public static final String JAVASCRIPT_INTERFACE_NAME = "javascript";

    // javascript function
    public static final String FUNCTION_SEND_DATA = "javascript:wcart.sendData('%s',%s)";

    /**
     * This name for tracking updates is kept apart from the action names above.
     */
    public static final String TRACKING_PARAM_SEND_DATA = "updateTracking";
}
