/*
 * Holds request codes and strings for a web view that hosts an authentication widget. The
 * "javascript:" snippets call fdjAuthenticationWidget functions and send their results, usually as
 * JSON strings, to a page object named "handler". The shorter fragments are pieces of widget URLs
 * to match against. Many strings are built by concatenating HANDLER_NAME, but several callbacks
 * spell "handler" literally, so renaming it means editing both.
 */
package fr.taltanix.modules.authent.common;

public class Constants {
    /**
     * These two request codes must stay distinct from each other: 0x90 is 144 and 0x9A is 154.
     */
    public static final int SELECT_PICTURE = 0x90;
    public static final int SELECT_PICTURE_JS = 0x9A;

    public static final String NATIVE_FILE_CHOOSER = "http://euml//openNativeFileChooser";

    /**
     * JAVASCRIPT_NAME evaluates to "javascript:handler" and FUNCTION_NAME to
     * "function(a){handler". For example, REMOTE_CONNECTED_URL_METHOD_SUCCESS becomes
     * "function(a){handler.getRemoteConnectedInfo(JSON.stringify(a));}", a callback that passes a
     * JSON string to the handler. LOAD_WIDGET_METHOD_SUCCESS navigates to the same tobridge
     * address stored in URL_TO_CATCH_LOAD_SUCCESS, so the two must stay equal. The snippets that
     * assign members of window.fdjAuthenticationOptions need that object to exist first, and
     * CREATE_OPTIONS_OBJECT creates it without replacing an existing one.
     */
    public static final String HANDLER_NAME = "handler",
            TRACKING_HANDLER_NAME = "trackingHandler",
            OPEN_LINK_HANDLER_NAME = "openLinkHandler",
            JAVASCRIPT_NAME = "javascript:" + HANDLER_NAME,
            FUNCTION_NAME = "function(a){" + HANDLER_NAME,
            LOAD_WIDGET_METHOD_SUCCESS = "javascript:window.fdjAuthenticationOptions.onLoadSuccess = function(){window.location = \"tobridge://authent/appLoaded\";}",
            CREATE_OPTIONS_OBJECT = "javascript:window.fdjAuthenticationOptions = window.fdjAuthenticationOptions || {};",
            CREATE_TOGGLE_BRIGHTNESS_FUNCTION = "javascript:window.fdjAuthenticationOptions.toggleBrightness = function () {" + JAVASCRIPT_NAME + ".toggleBrightness();}",
            LOGIN_SUCCESS_FUNCTION = "javascript:window.fdjAuthenticationOptions.onLoginSuccess = function () {" + JAVASCRIPT_NAME + ".onLoginSuccess();}",
            CREATE_CREDENTIAL_SUCCESS_FUNCTION = "javascript:window.fdjAuthenticationOptions.onCredentialsSuccess = function (userObject) {" + JAVASCRIPT_NAME + ".onCredentialsSuccess(JSON.stringify(userObject));}",
            CREATE_USER_STATUS_CHANGED_FUNCTION = "javascript:window.fdjAuthenticationOptions.onUserStatusChanged = function () {" + JAVASCRIPT_NAME + ".onUserStatusChanged();}",
            INFO_BASE_URL = "javascript:" + HANDLER_NAME + ".getProfileURLsInfo(JSON.stringify(fdjAuthenticationWidget.getProfilURLs()));",
            INFO_BASE_METHOD_GET_TICKET = "javascript:" + HANDLER_NAME + ".getTicket(fdjAuthenticationWidget.getTicket(function(a){handler.getTicket(JSON.stringify(a));}, function(a){handler.getTicket(JSON.stringify(a));}));",
            INFO_BASE_METHOD = "fdjAuthenticationWidget.getProfilURLs()",
            INFO_BASE_METHOD_LOGOUT = "javascript:" + "JSON.stringify(fdjAuthenticationWidget.logout())",
            REMOTE_CONNECTED_URL = "javascript:" + HANDLER_NAME + ".getRemoteConnectedInfo(fdjAuthenticationWidget.isRemoteConnected(function(a){handler.getRemoteConnectedInfo(JSON.stringify(a));}, function(a){handler.getRemoteConnectedInfo(JSON.stringify(a));}));",
            REMOTE_CONNECTED_URL_METHOD_SUCCESS = FUNCTION_NAME + ".getRemoteConnectedInfo(JSON.stringify(a));}",
            REMOTE_CONNECTED_URL_METHOD_ERROR = FUNCTION_NAME + ".getRemoteConnectedInfo(JSON.stringify(a));}";

    /**
     * CREDENTIAL_AUTHENTICATE_URL takes one %s, and REFRESH_PURSE_AUTO_URL and KEEPALIVE_URL take
     * one %d each, so all three go through String.format before they are loaded. For example,
     * String.format(KEEPALIVE_URL, 30) gives "javascript:fdjAuthenticationWidget.keepAlive(30)".
     * SUCCESS_TICKET_BASE_METHOD and TICKET_BASE_METHOD hold identical text. The *_TO_CATCH values
     * are fragments rather than full URLs, such as "authent/loginSuccess".
     */
    public static final String SUCCESS_TICKET_BASE_METHOD = FUNCTION_NAME + ".getTicket(JSON.stringify(a));}",
            TICKET_BASE_METHOD = FUNCTION_NAME + ".getTicket(JSON.stringify(a));}",
            USER_INFO_BASE_URL = "javascript:" + HANDLER_NAME + ".getUserInfo(JSON.stringify(fdjAuthenticationWidget.getUser()))",
            USER_INFO_BASE_METHOD = "fdjAuthenticationWidget.getUser()",
            CREDENTIAL_AUTHENTICATE_URL = "javascript:fdjAuthenticationWidget.credentialAuthenticate(" +
                    "function(object) { " + JAVASCRIPT_NAME + ".onCredentialsAuthenticationSuccess(JSON.stringify(object));" +
                    "},%s)",
            UPDATE_USER_INFORMATION_URL = "javascript:fdjAuthenticationWidget.updateUserInformation();",
            REFRESH_PURSE_AUTO_URL = "javascript:fdjAuthenticationWidget.refreshPurseAuto(%d)",
            CANCEL_REFRESH_PURSE_AUTO_URL = "javascript:fdjAuthenticationWidget.cancelRefreshPurseAuto()",
            KEEPALIVE_URL = "javascript:fdjAuthenticationWidget.keepAlive(%d)",
            UNDO_KEEPALIVE_URL = "javascript:fdjAuthenticationWidget.undoKeepAlive()",
            URL_TO_CATCH_LOAD_SUCCESS = "tobridge://authent/appLoaded",
            MIGO_URL_TO_CATCH = "migo",
            PAYMENT_URL_TO_CATCH = "displayCreditCard",
            ACCOUNT_URL_TO_CATCH = "displayInformation",
            HISTORY_URL_TO_CATCH = "displayHistory",
            LOGOUT_URL_TO_CATCH = "authent/logoutSuccess",
            LOGIN_URL_TO_CATCH = "authent/loginSuccess",
            GOTOPAGE_URL_TO_CATCH = "goToPage=true",
            PARTIAL_URL_TO_WIDGET = "__PARAMS__",
            AUTHENTICATION_APP_LOADED = "authent/appLoaded",
            PROTOCOL_HTTP = "http://",
            PROTOCOL_HTTPS = "https://",
            PURSE_UPDATED = "purseUpdated",
            QRCODE_URL_TO_CATCH = "qrcode",
            REGULATION_URL_TO_CATCH = "/infos/reglements",
            SUBSCRIBE_URL_TO_CATCH = "inscription";
}
