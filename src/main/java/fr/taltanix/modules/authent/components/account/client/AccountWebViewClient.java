/*
 * Routes navigation in the account web view. Each non-null URL is first recorded as the view's
 * current URL, then checked in turn for a deeplink, a "goToPage=true" marker or a logout
 * confirmation; a match goes to an optional listener and is not loaded. History updates switch
 * screen brightness on qrcode pages and also report logouts. After a page finishes, a brightness
 * callback is injected into the page if that page is part of the recorded URL. The casts require
 * the view to be an AccountWebView.
 */
package fr.taltanix.modules.authent.components.account.client;

import android.webkit.WebView;

import fr.taltanix.modules.authent.common.client.BaseWebViewClient;
import fr.taltanix.modules.authent.common.listeners.LogoutListener;
import fr.taltanix.modules.authent.common.listeners.ToggleBrightnessListener;
import fr.taltanix.modules.authent.common.listeners.UrlCatchListener;
import fr.taltanix.modules.authent.common.tools.Utils;
import fr.taltanix.modules.authent.components.account.view.AccountWebView;

public class AccountWebViewClient extends BaseWebViewClient {
    //region Listeners
    ///<URLCatcher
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

    ///<LogoutListener
    protected LogoutListener mLogoutListener;
    public LogoutListener getLogoutListener() {
        return mLogoutListener;
    }
    public void setLogoutListener(LogoutListener logoutListener) {
        this.mLogoutListener = logoutListener;
    }
    ///>

    //endregion

    //region WebViewClient Methods
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The base class gets the first say, and if it claims the URL none of the checks below
        // run.
        if (super.shouldOverrideUrlLoading(webView, url)) {
            return true;
        }

        // The URL is recorded before matching, so intercepted URLs become the current URL too, and
        // onPageFinished compares against this value.
        if (url != null) {
            ((AccountWebView)webView).setCurrentUrl(url);

            // The first matching rule wins, and a matched URL is consumed even when no listener is
            // set.
            if (Utils.isDeeplink(url)) {
                if (mUrlCatchListener != null) {
                    mUrlCatchListener.onDeeplink(url);
                }
                return true;
            } else if (url.contains("goToPage=true")) {
                if (mUrlCatchListener != null) {
                    mUrlCatchListener.onExternalUrl(url);
                }
                return true;
            } else if (url.contains("authent/logoutSuccess")) {
                if (mLogoutListener != null) {
                    mLogoutListener.onLogoutSuccess();
                }
                return true;
            }
        }

        // A null URL, or one that matches no rule, is left for the web view to load.
        return false;
    }

    /**
     * Turns the brightness up on qrcode pages and reports a logout when the visited URL shows one.
     * @param webView - WebView to interact with
     * @param url - visited URL
     * @param isReload - boolean value to know if the webview reloaded or not
     */
    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        // Every history update sets brightness, so moving from a qrcode page to any other page
        // turns it back off.
        if (mToggleBrightnessListener != null) {
            if (url != null && url.contains("qrcode")) {
                mToggleBrightnessListener.toggleBrightness(true);
            } else {
                mToggleBrightnessListener.toggleBrightness(false);
            }
        }

        // Logout is reported here as well, because returning true in shouldOverrideUrlLoading
        // cancels that load, and this catches logout URLs that reach history by other paths.
        if (url != null && url.contains("authent/logoutSuccess")) {
            if (mLogoutListener != null) {
                mLogoutListener.onLogoutSuccess();
            }
        }
    }

    /**
     * Injects the brightness callback into the page once it is loaded
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (((AccountWebView)view).getCurrentUrl().contains(url)) {
            // Creates the options object if the page lacks one, so the assignment on the next line
            // has a target.
            view.loadUrl("javascript:window.fdjAuthenticationOptions = window.fdjAuthenticationOptions || {};");
            view.loadUrl("javascript:" + "window.fdjAuthenticationOptions.toggleBrightness = function () {javascript:handler.toggleBrightness();}");
        }
    }
    //endregion
}
