/*
 * Web view client for the subscription page. It decides which URLs the WebView may load, switches
 * brightness on when it visits a "qrcode" page, and after each page load adds JavaScript callbacks
 * and keeps the subscription cookie in the view's Profile. The first successful load stores the
 * cookie, and later loads put it back into CookieManager. All three listeners are optional and are
 * set through the setters; when one is null its event is dropped.
 */
package fr.taltanix.modules.authent.components.subscription.client;

import android.webkit.CookieManager;
import android.webkit.WebView;

import fr.taltanix.modules.authent.common.WebViewLoadingState;
import fr.taltanix.modules.authent.common.client.BaseWebViewClient;
import fr.taltanix.modules.authent.common.listeners.ToggleBrightnessListener;
import fr.taltanix.modules.authent.common.listeners.UrlCatchListener;
import fr.taltanix.modules.authent.common.models.Profile;
import fr.taltanix.modules.authent.common.tools.Utils;
import fr.taltanix.modules.authent.components.subscription.listener.SubscriptionListener;
import fr.taltanix.modules.authent.components.subscription.view.SubscriptionWebView;

public class SubscriptionWebViewClient extends BaseWebViewClient {


    /**
     * Stored and exposed through the getter and setter; no method shown here calls it.
     */
    protected SubscriptionListener mSubscriptionListener = null;

    protected ToggleBrightnessListener mToggleBrightnessListener;

    protected UrlCatchListener mUrlCatchListener;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // --> chargé par le client de base
        if (super.shouldOverrideUrlLoading(view, url)) {
            // The base client has already handled this URL, so the subclass rules are skipped.
            return true;
        }

        if (url != null) {
            if(Utils.isDeeplink(url)) {
                if (mUrlCatchListener != null) {
                    mUrlCatchListener.onDeeplink(url);
                }
                // Deeplinks are always kept out of the WebView, even when no listener is set to
                // receive them.
                return true;
            }
            if (url.contains("authent/logoutSuccess")) {
                // Returning true stops the WebView from loading the logout-success page.
                return true;
            }
        }

        return false;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (mToggleBrightnessListener != null) {
            // Runs on every history change, so leaving a qrcode page switches brightness off
            // again.
            if (url != null && url.contains("qrcode")) {
                mToggleBrightnessListener.toggleBrightness(true);
            } else {
                mToggleBrightnessListener.toggleBrightness(false);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // The cast assumes this client is only attached to a SubscriptionWebView; any other view
        // throws ClassCastException.
        SubscriptionWebView webView = (SubscriptionWebView) view;

        if (webView.getCurrentUrl().contains(url)) {
            // The options object is created first so that the three assignments after it do not
            // fail on undefined.
            view.loadUrl("javascript:window.fdjAuthenticationOptions = window.fdjAuthenticationOptions || {};");
            view.loadUrl("javascript:window.fdjAuthenticationOptions.toggleBrightness = function () {javascript:handler.toggleBrightness();}");
            view.loadUrl("javascript:window.fdjAuthenticationOptions.onUserStatusChanged = function () {javascript:handler.onUserStatusChanged();}");
            view.loadUrl("javascript:window.fdjAuthenticationOptions.onLoginSuccess = function () {javascript:handler.onLoginSuccess();}");
        }

        // --> sauvegarde ou restauration du cookie d'inscription
        if (WebViewLoadingState.SUCCESFULLY_LOADED.equals(mWebviewUrlLoadingState)) {
            // --> subscription
            Profile profile = webView.getProfile();
            if (profile != null) {
                // With no stored cookie, this load's cookie and URL are captured. Otherwise the
                // stored cookie is written back for the URL that just finished loading.
                if (profile.getSubscriptionCookie() == null) {
                    profile.setSubscriptionCookie(CookieManager.getInstance().getCookie(url));
                    profile.setSubscriptionUrl(url);
                } else {
                    CookieManager.getInstance().setCookie(url, profile.getSubscriptionCookie());
                }
            }
            else {
                // Without a profile, a new one holding only the subscription cookie and URL is
                // attached to the view.
                Profile subProfile = new Profile();
                subProfile.setSubscriptionCookie(CookieManager.getInstance().getCookie(url));
                subProfile.setSubscriptionUrl(url);
                webView.setProfile(subProfile);
            }
        }
    }

    public static void removeInscriptionCookie(String url) {
        // Writes the cookie named in the string with an empty value for this URL; no other cookie
        // is touched.
        CookieManager.getInstance().setCookie(url, "fdjusr=;expires=");
    }

    public UrlCatchListener getUrlCatchListener() {
        return mUrlCatchListener;
    }

    public void setUrlCatchListener(UrlCatchListener mUrlCatchListener) {
        this.mUrlCatchListener = mUrlCatchListener;
    }

    public ToggleBrightnessListener getToggleBrightnessListener() {
        return mToggleBrightnessListener;
    }

    public void setToggleBrightnessListener(ToggleBrightnessListener mToggleBrightnessListener) {
        this.mToggleBrightnessListener = mToggleBrightnessListener;
    }

    public SubscriptionListener getSubscriptionListener() {
        return mSubscriptionListener;
    }

    public void setSubscriptionListener(SubscriptionListener mSubscriptionListener) {
        this.mSubscriptionListener = mSubscriptionListener;
    }
}
