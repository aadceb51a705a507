/*
 * Steers navigation in the authentication web view. Each URL is checked in a fixed order against
 * deeplinks, bridge URLs for app load, login and logout, the user's profile URLs, subscription and
 * rules pages, and finally any http or https address, and each match is handed to a listener
 * instead of being loaded. After pages finish, callbacks are injected into the page's options
 * object that navigate to bridge URLs or call a JavaScript "handler" object. The loadingSuccess
 * flag and the base class loading state record when the app reported itself loaded.
 */
package fr.taltanix.modules.authent.components.authentication.client;

import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.WebView;

import fr.taltanix.modules.authent.common.WebViewLoadingState;
import fr.taltanix.modules.authent.common.client.BaseWebViewClient;
import fr.taltanix.modules.authent.common.listeners.ToggleBrightnessListener;
import fr.taltanix.modules.authent.common.listeners.UrlCatchListener;
import fr.taltanix.modules.authent.common.tools.Utils;
import fr.taltanix.modules.authent.components.authentication.listener.AuthenticationListener;
import fr.taltanix.modules.authent.components.authentication.listener.OnAppLoadingListener;
import fr.taltanix.modules.authent.components.authentication.view.AuthenticationWebView;
import fr.taltanix.modules.authent.components.subscription.client.SubscriptionWebViewClient;

import java.net.URI;

public class AuthenticationWebViewClient extends BaseWebViewClient {
    //region Listeners
    ///<AuthenticationListener
    protected AuthenticationListener mAuthenticationListener;
    public AuthenticationListener getAuthenticationListener() {
        return mAuthenticationListener;
    }
    public void setAuthenticationListener(AuthenticationListener authenticationListener) {
        this.mAuthenticationListener = authenticationListener;
    }
    ///>

    ///<UrlCatchListener
    protected UrlCatchListener mUrlCatchListener;
    public UrlCatchListener getUrlCatchListener() {
        return mUrlCatchListener;
    }
    public void setUrlCatchListener(UrlCatchListener urlCatchListener) {
        this.mUrlCatchListener = urlCatchListener;
    }
    ///>

    ///<ToggleBrightnessListener
    protected ToggleBrightnessListener mToggleBrightnessListener;
    public ToggleBrightnessListener getToggleBrightnessListener() {
        return mToggleBrightnessListener;
    }
    public void setToggleBrightnessListener(ToggleBrightnessListener toggleBrightnessListener) {
        this.mToggleBrightnessListener = toggleBrightnessListener;
    }
    ///>

    ///<AppLoadedListener
    protected OnAppLoadingListener mOnLoadingListener;
    public OnAppLoadingListener getOnLoadingListener() {
        return mOnLoadingListener;
    }
    public void setAppLoadedListener(OnAppLoadingListener onLoadingListener) {
        this.mOnLoadingListener = onLoadingListener;
    }
    ///>
    //endregion

    protected boolean loadingSuccess = false;

    //region WebViewClient Methods

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The base class is consulted first, and if it claims the URL none of the checks below
        // run.
        if (super.shouldOverrideUrlLoading(webView, url)) {
            return true;
        }

        if (url != null) {
            // A deeplink is consumed even when no listener is set.
            if (Utils.isDeeplink(url)) {
                if (mUrlCatchListener != null) {
                    mUrlCatchListener.onDeeplink(url);
                }
                return true;
            } else if (url.contains("authent/appLoaded")) {
                onLoadingSuccess();

                return true;
            } else if (url.contains("authent/loginSuccess")) {
                AuthenticationWebView authenticationWebView = (AuthenticationWebView)webView;

                // On supprime le cookie d'inscription
                SubscriptionWebViewClient.removeInscriptionCookie(URI.create(authenticationWebView.getCurrentUrl()).getHost());

                // On set la valeur du cookie d'authent
                authenticationWebView.getProfile().setAuthenticationCookie(CookieManager.getInstance().getCookie(authenticationWebView.getCurrentUrl()));

                if (mAuthenticationListener != null) {
                    mAuthenticationListener.onLoginSuccess();
                }

                // The page is asked to pass its profile URLs to the handler as a JSON string.
                webView.loadUrl("javascript:handler.getProfileURLsInfo(JSON.stringify(fdjAuthenticationWidget.getProfilURLs()));");

                // The success and error callbacks both forward their argument as JSON to
                // handler.getTicket.
                webView.loadUrl("javascript:handler.getTicket(fdjAuthenticationWidget.getTicket(function(a){handler.getTicket(JSON.stringify(a));}, function(a){handler.getTicket(JSON.stringify(a));}));");

                // A Handler built without a Looper uses the calling thread's Looper, so the user
                // info script runs there 200 ms after the two scripts above were queued.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:handler.getUserInfo(JSON.stringify(fdjAuthenticationWidget.getUser()))");
                    }
                }, 200);

                return true;
            } else if (url.contains("authent/logoutSuccess")) {
                AuthenticationWebView authenticationWebView = (AuthenticationWebView)webView;

                // The profile may be absent here, so the connected flag is cleared only when one
                // exists; the listener is told afterwards.
                if (authenticationWebView.getProfile() != null) {
                    authenticationWebView.getProfile().setIsConnected(false);
                }
                if (mAuthenticationListener != null) {
                    mAuthenticationListener.onLogoutSuccess();
                }
                return true;
            }

            //Check profile's informations
            AuthenticationWebView authenticationWebView = (AuthenticationWebView)webView;
            // This check comes before the subscription rule, so a profile URL containing
            // "inscription" opens the account instead.
            if (authenticationWebView.getProfile() != null && authenticationWebView.getProfile().getAuthenticationProfileUrl() != null) {
                if (authenticationWebView.getProfile().getAuthenticationProfileUrl().isProfileUrl(url)) {
                    if (mAuthenticationListener != null) {
                        mAuthenticationListener.openAccount(url);
                    }
                    return true;
                }
            }

            // Any URL containing either substring, anywhere, opens subscription.
            if (url.contains("inscription") || url.contains("migo")) {
                if (mAuthenticationListener != null) {
                    mAuthenticationListener.openSubscription();
                }
                return true;

            } else if (url.contains("/infos/reglements")) {
                if (mUrlCatchListener != null) {
                    mUrlCatchListener.onExternalUrl(url);
                }
                return true;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                if (mUrlCatchListener != null) {
                    mUrlCatchListener.onInternalUrl(url);
                }
                return true;
            }
        }

        // Only a null URL or a non-web scheme that matched nothing reaches here and is loaded by
        // the web view.
        return false;
    }

    /**
     * Setting the flag stops onPageFinished from injecting on pages whose URL differs from the
     * current one.
     */
    private void onLoadingSuccess() {
        loadingSuccess = true;

        mWebviewUrlLoadingState = WebViewLoadingState.SUCCESFULLY_LOADED;
        if (mOnLoadingListener != null) {
            mOnLoadingListener.onAppLoadingSuccess();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        //Inject the js callbacks into the authentication options
        if (((AuthenticationWebView)view).getCurrentUrl().equals(url) || !loadingSuccess) {
            // Runs when the finished URL equals the current one, or while loading has not
            // succeeded, e.g. a redirect finishing elsewhere still injects before first success
            // but not after. Creates the options object if the page lacks one.
            view.loadUrl("javascript:window.fdjAuthenticationOptions = window.fdjAuthenticationOptions || {};");
            // The page's onLoadSuccess navigates to the bridge URL, which comes back into
            // shouldOverrideUrlLoading's appLoaded branch.
            view.loadUrl("javascript:" + "window.fdjAuthenticationOptions.onLoadSuccess = function(){window.location = \"tobridge://authent/appLoaded\";}");
            view.loadUrl("javascript:" + "window.fdjAuthenticationOptions.toggleBrightness = function () {javascript:handler.toggleBrightness();}");
            view.loadUrl("javascript:" + "window.fdjAuthenticationOptions.onUserStatusChanged = function () {javascript:handler.onUserStatusChanged();}");
            view.loadUrl("javascript:" + "window.fdjAuthenticationOptions.onCredentialsSuccess = function (userObject) {javascript:handler.onCredentialsSuccess(JSON.stringify(userObject));}");

            // Loading is also reported at once through the same routing, so onAppLoadingSuccess
            // can fire on each qualifying page finish and again when the page calls onLoadSuccess.
            shouldOverrideUrlLoading(view, "tobridge://authent/appLoaded");
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Every error this overload receives reports a failure, and loadingSuccess is left as it
        // was.
        super.onReceivedError(view, errorCode, description, failingUrl);

        if (mOnLoadingListener != null) {
            mOnLoadingListener.onAppLoadingFailed();
        }
    }

    //endregion
}
