/*
 * Drives an authentication web widget from Java and turns its answers into a shared profile and
 * listener calls. Public methods send JavaScript through Utils.loadScript, and results come back
 * through the inner handler object, which is registered under the name "handler". Each callback
 * parses its result, updates the inherited profile and forwards it to the listener held by the
 * AuthenticationWebViewClient. The on* callbacks cast mWebViewClient to
 * AuthenticationWebViewClient, so initializeAuthenticationWebView must have run before the page
 * calls back. The isMago flag picks which user model onUserInfosSuccess builds.
 */
package fr.taltanix.modules.authent.components.authentication.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import fr.taltanix.modules.authent.common.models.CredentialsAuthenticationSuccess;
import fr.taltanix.modules.authent.common.models.CredentialsUser;
import fr.taltanix.modules.authent.common.models.ExUser;
import fr.taltanix.modules.authent.common.models.Profile;
import fr.taltanix.modules.authent.common.models.ProfileUrl;
import fr.taltanix.modules.authent.common.models.User;
import fr.taltanix.modules.authent.common.tools.UserExcludeStrategy;
import fr.taltanix.modules.authent.common.tools.Utils;
import fr.taltanix.modules.authent.common.views.BaseWebView;
import fr.taltanix.modules.authent.components.authentication.client.AuthenticationWebViewClient;

import java.util.Locale;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AuthenticationWebView extends BaseWebView {

    private static final String TAG = AuthenticationWebView.class.getSimpleName();
    private AuthenticationJavaScriptHandler mAuthenticationJavaScriptHandler;

    /**
     * When true, user info is read straight into User; when false, ecredit is flattened and the
     * result is read into ExUser.
     */
    @Getter
    @Setter
    private boolean isMago = true;

    public void setMago(boolean isMago) {
        this.isMago = isMago;
    }

    public AuthenticationWebView(Context context) {
        super(context);
    }

    public AuthenticationWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean checkAccountUrl(String url) {
        return url.contains("displayCreditCard") ||
                url.contains("displayHistory") ||
                url.contains("displayInformation") ||
                url.contains("inscription");
    }

    /**
     * Storing the client in mWebViewClient is what lets every callback below cast it and reach its
     * listeners. The bridge is registered as "handler" because every injected script calls back
     * under that name. A new Profile replaces any earlier one, so stored user, ticket and URLs
     * start empty again.
     */
    public void initializeAuthenticationWebView(AuthenticationWebViewClient authenticationWebViewClient) {
        mWebViewClient = authenticationWebViewClient;

        mAuthenticationJavaScriptHandler = new AuthenticationJavaScriptHandler();
        setWebViewClient(authenticationWebViewClient);
        addJavascriptInterface(mAuthenticationJavaScriptHandler, "handler");
        profile = new Profile();
    }

    public void isRemoteConnected() {
        // The handler is passed both the widget call's direct return value and the value each
        // callback receives, so one call can reach onRemoteConnectedSuccess more than once; that
        // method skips a "true" result.
        Utils.loadScript(this, "javascript:handler.getRemoteConnectedInfo(fdjAuthenticationWidget.isRemoteConnected(function(a){handler.getRemoteConnectedInfo(JSON.stringify(a));}, function(a){handler.getRemoteConnectedInfo(JSON.stringify(a));}));");
    }

    public void getUserInfos() {
        Utils.loadScript(this, "javascript:handler.getUserInfo(JSON.stringify(fdjAuthenticationWidget.getUser()))");
    }

    public void getProfileUrls() {
        Utils.loadScript(this, "javascript:handler.getProfileURLsInfo(JSON.stringify(fdjAuthenticationWidget.getProfilURLs()));");
    }

    public void logout() {
        // Fire-and-forget: the stringified return value is not sent back to Java.
        Utils.loadScript(this, "javascript:JSON.stringify(fdjAuthenticationWidget.logout())");
    }

    public void updateUserInformation() {
        Utils.loadScript(this, "javascript:fdjAuthenticationWidget.updateUserInformation();");
    }

    public void getTicket() {
        Utils.loadScript(this, "javascript:handler.getTicket(fdjAuthenticationWidget.getTicket(function(a){handler.getTicket(JSON.stringify(a));}, function(a){handler.getTicket(JSON.stringify(a));}));");
    }

    public void keepAlive(int time) {
        // %d with an int prints plain digits, so 30 gives "keepAlive(30)".
        Utils.loadScript(this, String.format(Locale.FRANCE, "javascript:fdjAuthenticationWidget.keepAlive(%d)", time));
    }

    public void undoKeepAlive() {
        Utils.loadScript(this, "javascript:fdjAuthenticationWidget.undoKeepAlive()");
    }

    public void refreshPurseAuto(int time) {
        Utils.loadScript(this, String.format(Locale.FRANCE, "javascript:fdjAuthenticationWidget.refreshPurseAuto(%d)", time));
    }

    public void cancelRefreshPurseAuto() {
        Utils.loadScript(this, "javascript:fdjAuthenticationWidget.cancelRefreshPurseAuto()");
    }

    public void credentialAuthenticate(CredentialsUser credentialsUser) {
        Gson gson = new Gson();
        // The credentials are serialized by a plain Gson and inserted as a JSON literal for the
        // second argument; the success callback returns through
        // handler.onCredentialsAuthenticationSuccess.
        Utils.loadScript(this, String.format("javascript:fdjAuthenticationWidget.credentialAuthenticate(function(object) { javascript:handler.onCredentialsAuthenticationSuccess(JSON.stringify(object));},%s)", gson.toJson(credentialsUser)));
    }


    @Override
    protected void initializeWebView() {
        super.initializeWebView();

        // This local variable hides the inherited field; initializeAuthenticationWebView then
        // stores the same client in that field.
        AuthenticationWebViewClient mWebViewClient = new AuthenticationWebViewClient();
        initializeAuthenticationWebView(mWebViewClient);
    }

    private long convertStringToLong(String value) {
        // Removes dots and commas before parsing, so "1.250" gives 1250 and "12,50" gives 1250.
        // Any other non-digit character makes parseLong throw.
        return Long.parseLong(value.replace(".", "").replace(",", ""));
    }


    protected void onUserInfosSuccess(String result) {
        // Stays null only if the JSON literally holds null; on a parse failure the method returns
        // before this value is used.
        User user = null;

        JsonParser parser = new JsonParser();
        JsonElement jsonUserInfos = parser.parse(result);

        UserExcludeStrategy strategy = new UserExcludeStrategy();
        Gson gson = new GsonBuilder()
                .addDeserializationExclusionStrategy(strategy)
                .addSerializationExclusionStrategy(strategy).create();

        // If either parse fails, the catch retries on the assumption that fcredit is a formatted
        // string. If that retry fails too, the errors are logged and the profile and listener are
        // left unchanged.
        try {
            if (isMago) {
                user = gson.fromJson(jsonUserInfos, User.class);
            } else {
                //--> formatter le résultat (ecredit est un objet pour certain profils alors que c'est une chaine pour d'autres)
                if (jsonUserInfos.getAsJsonObject().get("ecredit").isJsonObject()) {
                    // Turns {"ecredit":{"value":1500}} into {"ecredit":1500} so that ExUser gets a
                    // number. A missing ecredit makes get return null and throw, which sends
                    // control to the fallback.
                    long newEcreditValue = jsonUserInfos.getAsJsonObject().get("ecredit").getAsJsonObject().get("value").getAsLong();
                    jsonUserInfos.getAsJsonObject().remove("ecredit");
                    jsonUserInfos.getAsJsonObject().addProperty("ecredit", newEcreditValue);
                }
                user = gson.fromJson(jsonUserInfos, ExUser.class);
            }
        } catch (Exception e) {

            // --> formatter le résultat (fcredit est une chaine formatée, convertie ici en nombre)
            try {
                // The fallback always builds an ExUser, even when isMago is true. For example,
                // "fcredit":"2.000" becomes 2000 before deserialization.
                String fCreditStr = jsonUserInfos.getAsJsonObject().get("fcredit").getAsString();
                jsonUserInfos.getAsJsonObject().remove("fcredit");
                jsonUserInfos.getAsJsonObject().addProperty("fcredit", convertStringToLong(fCreditStr));

                user = gson.fromJson(jsonUserInfos, ExUser.class);
            } catch (Exception fallbackException) {
                Log.getStackTraceString(e);
                Log.getStackTraceString(fallbackException);
                return;
            }
            Log.getStackTraceString(e);
        }

        // The raw JSON string is kept next to the parsed user, and the profile counts as connected
        // only once one of the two parses has succeeded.
        profile.setUserInfos(result);
        profile.setUser(user);
        profile.setIsConnected(true);

        if (((AuthenticationWebViewClient)mWebViewClient).getAuthenticationListener() != null) {
            ((AuthenticationWebViewClient)mWebViewClient).getAuthenticationListener().onSaveUserInfos(user);
        }
    }

    /**
     * Expects a JSON object matching ProfileUrl. On any failure the previously stored profile URLs
     * are kept.
     */
    protected void onProfileUrlsInfoSuccess(String result) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonProfileUrl = parser.parse(result);
            Gson gson = new Gson();

            ProfileUrl profileUrl = gson.fromJson(jsonProfileUrl, ProfileUrl.class);
            profile.setAuthenticationProfileUrl(profileUrl);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    protected void onRemoteConnectedSuccess(String result) {
        Timber.d("onRemoteConnectedSuccess(" + result + ")");
        // Any non-null result other than "true" that contains no "Error" counts as connected. Such
        // a result triggers a user-info fetch, and the listener is told true. A result containing
        // "Error" only tells the listener false. A null result, "true", or a null mActivity does
        // nothing.
        if (mActivity != null && result != null && !"true".equals(result) && !result.contains("Error")) {
            // JavaScript bridge calls arrive off the main thread, and loading a script into the
            // WebView has to happen on the UI thread, so the fetch is posted there.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    getUserInfos();
                }
            });
            if (((AuthenticationWebViewClient) mWebViewClient).getAuthenticationListener() != null) {

                ((AuthenticationWebViewClient) mWebViewClient).getAuthenticationListener().onRemoteConnected(true);
            }
        } else if (mActivity != null && result != null && result.contains("Error")) {
            if (((AuthenticationWebViewClient) mWebViewClient).getAuthenticationListener() != null) {
                ((AuthenticationWebViewClient) mWebViewClient).getAuthenticationListener().onRemoteConnected(false);
            }
        }
    }

    protected void onUserStatusChangedSuccess() {
        Timber.d("onUserStatusChangedSuccess");
        // Without an activity none of the three refreshes can be posted, so the status change is
        // dropped.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    getProfileUrls();
                    getTicket();

                    // A Handler created inside this runnable is bound to the UI thread's looper,
                    // so getUserInfos runs there 200 ms after the profile URL and ticket scripts
                    // have been sent.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            getUserInfos();
                        }
                    }, 200L);
                }
            });
        }
    }

    protected void onTicketSuccess(String result) {

        // Skips the direct return value "true" that getTicket's script also sends, as well as
        // widget error payloads.
        if (result == null || "true".equals(result) || result.contains("Error")) {
            return;
        }

        try {
            // Expects {"data":{"value":"..."}}; any other shape throws JSONException, and the
            // stored ticket is then left unchanged.
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jObject = jsonObject.getJSONObject("data");
            String ticket = jObject.getString("value");
            profile.setTicket(ticket);

            if (((AuthenticationWebViewClient) mWebViewClient).getAuthenticationListener() != null) {
                ((AuthenticationWebViewClient) mWebViewClient).getAuthenticationListener().onSaveTicket(ticket);
            }
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Forwards the page's no-argument request; the client decides what toggling means.
     */
    protected void onToggleBrightness() {
        if (((AuthenticationWebViewClient)mWebViewClient).getToggleBrightnessListener() != null) {
            ((AuthenticationWebViewClient)mWebViewClient).getToggleBrightnessListener().toggleBrightness();
        }
    }

    /**
     * Parses the widget's credentials payload into CredentialsUser. A parse failure or a missing
     * listener means nothing is passed on.
     */
    protected void onCredentialsSuccessImp(String result) {
        CredentialsUser credentialsUser;
        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonCredentialsUser = parser.parse(result);
            Gson gson = new Gson();

            credentialsUser = gson.fromJson(jsonCredentialsUser, CredentialsUser.class);

            if(((AuthenticationWebViewClient)mWebViewClient).getAuthenticationListener() != null) {
                ((AuthenticationWebViewClient)mWebViewClient).getAuthenticationListener().onCredentialsUser(credentialsUser);
            }
        } catch (Exception e){
            Log.getStackTraceString(e);
        }
    }

    /**
     * Reached from the success callback built in credentialAuthenticate.
     */
    protected void onCredentialsAuthenticationSuccessImp(String result) {
        CredentialsAuthenticationSuccess credentialsAuthenticationSuccess;

        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonCredentialsAuthenticationSuccess = parser.parse(result);
            Gson gson = new Gson();

            credentialsAuthenticationSuccess = gson.fromJson(jsonCredentialsAuthenticationSuccess, CredentialsAuthenticationSuccess.class);

            if(((AuthenticationWebViewClient)mWebViewClient).getAuthenticationListener() != null) {
                ((AuthenticationWebViewClient)mWebViewClient).getAuthenticationListener().onCredentialsAuthenticationSuccess(credentialsAuthenticationSuccess);
            }
        } catch (Exception e){
            Log.getStackTraceString(e);
        }
    }


    /**
     * Classe JavascriptInterface
     * Toute méthode de cette classe est exécutée dans un thread différent du main thread.
     */
    public class AuthenticationJavaScriptHandler {

        /**
         * Every bridge method only forwards to the outer class's matching on* method. The method
         * names must match the handler calls in the injected scripts.
         */
        @JavascriptInterface
        public void toggleBrightness() {
            onToggleBrightness();
        }

        @JavascriptInterface
        public void getUserInfo(String result) {
            onUserInfosSuccess(result);
        }

        @JavascriptInterface
        public void getProfileURLsInfo(String result) {
            onProfileUrlsInfoSuccess(result);
        }

        @JavascriptInterface
        public void getRemoteConnectedInfo(String result) {
            onRemoteConnectedSuccess(result);
        }

        @JavascriptInterface
        public void onUserStatusChanged() {
            onUserStatusChangedSuccess();
        }

        @JavascriptInterface
        public void getTicket(String result) {
            onTicketSuccess(result);
        }

        @JavascriptInterface
        public void onCredentialsSuccess(String result) {
            onCredentialsSuccessImp(result);
        }

        /**
         * Target of the success callback built in credentialAuthenticate.
         */
        @JavascriptInterface
        public void onCredentialsAuthenticationSuccess(String result) {

            onCredentialsAuthenticationSuccessImp(result);
        }
    }

}
