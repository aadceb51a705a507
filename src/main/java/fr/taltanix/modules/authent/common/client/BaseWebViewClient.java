/*
 * Decides what the WebView does with each navigation and tracks the page's loading state.
 * shouldOverrideUrlLoading first catches the native file-chooser URL, then matches registered Link
 * rules to pick an opening mode, falling back to the default mode. INTERNAL goes to manageBridge,
 * while the other modes notify listeners, open another app or drop the URL. On a successful finish
 * the page gets the optional injected script and its localStorage entries before listeners hear of
 * it.
 */
package fr.taltanix.modules.authent.common.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import fr.taltanix.modules.authent.common.WebViewLoadingState;
import fr.taltanix.modules.authent.common.listeners.BaseWebViewClientListener;
import fr.taltanix.modules.authent.common.listeners.OpenLinkListener;
import fr.taltanix.modules.authent.common.listeners.PurseUpdatedListener;
import fr.taltanix.modules.authent.common.listeners.TrackingListener;
import fr.taltanix.modules.authent.common.models.Link;
import fr.taltanix.modules.authent.common.tools.Utils;
import fr.taltanix.modules.authent.common.views.BaseWebView;

import java.util.HashMap;
import java.util.Map;

public class BaseWebViewClient extends CommonWebViewClient {

    protected BaseWebViewClientListener mWebViewClientListener;
    protected OpenLinkListener mOpenLinkListener;
    private TrackingListener mTrackingListener;
    private PurseUpdatedListener mPurseUpdatedListerner;
    /**
     * Starts NOT_LOADED, becomes IS_LOADING on each page start and FAILED_LOADING on an error. It
     * becomes SUCCESFULLY_LOADED on finish only if no error was recorded since that start.
     */
    protected WebViewLoadingState mWebviewUrlLoadingState = WebViewLoadingState.NOT_LOADED;

    /**
     * Mode used when no Link rule matches; setDefaultOpenningMode replaces it.
     */
    private Link.OPENNING_LINK_MODE defaultOpenningLinkMode = Link.OPENNING_LINK_MODE.INTERNAL ;
    /**
     * Keyed by Link value, so adding a rule whose value already exists replaces the earlier rule.
     */
    private HashMap<String, Link> linkHashMap = new HashMap<>();

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Exact match only; the view must be a BaseWebView or the cast throws, and returning true
        // keeps the WebView from loading this URL.
        if(url != null && url.equals("http://euml//openNativeFileChooser")){
            BaseWebView webView = (BaseWebView)view;
            webView.setCapturedImageUri(Utils.lanceFileChooser(webView.getActivity(), 154));
            return true;
        }
        if (url != null) {
            Link link = null;

            for(Link eachLink : linkHashMap.values()){
                if(eachLink.isExactComparison()
                        && url.equals(eachLink.getValue())){
                    link = eachLink;
                    break;
                }
                else if(!eachLink.isExactComparison()
                        && url.contains(eachLink.getValue())){
                    link = eachLink;
                    break;
                }
            }

            Link.OPENNING_LINK_MODE mode = defaultOpenningLinkMode;

            if(link != null) {
                mode = link.getMode();
            }

            // Returning true cancels the WebView's own load; false lets it load the URL.
            switch (mode) {
                case INTERNAL:
                    // Loaded in the WebView unless manageBridge recognises a bridge URL.
                    return manageBridge(url);
                case EXTERNAL:
                    if (mOpenLinkListener != null) {
                        mOpenLinkListener.onWebViewLink(url);
                    }
                    return true;
                case DEEPLINK:
                    // With no matching rule, as when DEEPLINK is only the default mode, there is
                    // no deeplink to send and the URL is just dropped.
                    if(link != null && mOpenLinkListener != null){
                        mOpenLinkListener.onDeeplink(link.getDeeplink());
                    }
                    return true;
                case BROWSER:
                    // Needs a BaseWebView; with no activity attached the URL is dropped, otherwise
                    // an ACTION_VIEW intent hands it to another app.
                    BaseWebView baseWebView = (BaseWebView) view;
                    if (baseWebView.getActivity() != null) {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW, Uri.parse(url));
                        baseWebView.getActivity().startActivity(intent);
                    }
                    return true;
                case IGNORE:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * handle bridge urls sent by the page
     * @param url current url to manage
     * @return boolean true if url have been handled, else false if url have to be loaded by the webview
     */
    protected boolean manageBridge(String url){

        // Any URL containing this substring triggers the purse listener and is kept out of the
        // WebView, even when no listener is set.
        if(url.contains("purseUpdated")){
            if(mPurseUpdatedListerner != null){
                mPurseUpdatedListerner.onPurseUpdated();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Clears any FAILED_LOADING left from an earlier load, so each new navigation starts
        // fresh.
        mWebviewUrlLoadingState = WebViewLoadingState.IS_LOADING;
        if (mWebViewClientListener != null){
            mWebViewClientListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // If onReceivedError fired during this load, the state stays FAILED_LOADING and neither
        // script injection nor localStorage writes happen; listeners are still notified.
        if (!WebViewLoadingState.FAILED_LOADING.equals(mWebviewUrlLoadingState)) {
            mWebviewUrlLoadingState = WebViewLoadingState.SUCCESFULLY_LOADED;
            injectScript(view);
            if(view instanceof BaseWebView){
                BaseWebView baseView = (BaseWebView) view;
                Map<String, String> map = baseView.getParametersMap();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // Each map entry becomes one setItem call, e.g. key lang with value fr gives
                    // javascript:window.localStorage.setItem("lang", "fr");.
                    Utils.loadScript(view, String.format("javascript:window.localStorage.setItem(\"%s\", \"%s\");", entry.getKey(), entry.getValue()));
                }
            }

        }
        if (mWebViewClientListener != null){
            mWebViewClientListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load; no certificate is accepted here.
        handler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mWebviewUrlLoadingState = WebViewLoadingState.FAILED_LOADING;
        if (mWebViewClientListener != null) {
            mWebViewClientListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public WebViewLoadingState getWebviewLoadingState() {
        return mWebviewUrlLoadingState;
    }

    public BaseWebViewClientListener getWebViewClientListener() {
        return mWebViewClientListener;
    }

    public void setWebViewClientListener(BaseWebViewClientListener webViewClientListener) {
        this.mWebViewClientListener = webViewClientListener;
    }

    public void setOpenLinkListener(OpenLinkListener openLinkListener){
        mOpenLinkListener = openLinkListener;
    }

    public void setTrackingListener(TrackingListener trackingListener){
        mTrackingListener = trackingListener;
    }

    public void setDefaultOpenningMode(String openningMode){
        // Enum.valueOf needs the exact constant name, e.g. "BROWSER"; any other string throws
        // IllegalArgumentException and null throws NullPointerException.
        this.defaultOpenningLinkMode = Link.OPENNING_LINK_MODE.valueOf(openningMode);
    }

    public void addLinkException(Link link){
      this.linkHashMap.put(link.getValue(), link);
    };

    public void requestTrackingState(BaseWebView webView){
        if(mTrackingListener != null){
            mTrackingListener.requestTrackingState(webView);
        }
    };

    public PurseUpdatedListener getPurseUpdatedListerner() {
        return mPurseUpdatedListerner;
    }

    public void setPurseUpdatedListerner(PurseUpdatedListener mPurseUpdatedListerner) {
        this.mPurseUpdatedListerner = mPurseUpdatedListerner;
    }
}
