/*
 * Web view for the subscription screen that installs a SubscriptionWebViewClient and exposes a
 * JavaScript object named handler, so page script can report a successful login, which the handler
 * forwards to the listener held by that client.
 */
package fr.taltanix.modules.authent.components.subscription.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import fr.taltanix.modules.authent.common.views.BaseWebView;
import fr.taltanix.modules.authent.components.subscription.client.SubscriptionWebViewClient;
import fr.taltanix.modules.authent.components.subscription.listener.SubscriptionListener;

public class SubscriptionWebView extends BaseWebView {

    public SubscriptionWebView(final Context context) {
        super(context);
    }

    public SubscriptionWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initializeWebView() {
        super.initializeWebView();
        // Kept in mWebViewClient as well as installed, because the JavaScript handler reads the
        // listener back from this field.
        mWebViewClient = new SubscriptionWebViewClient();
        setWebViewClient(mWebViewClient);

        this.addJavascriptInterface(new SubscriptionJavaScriptHandler(), "handler");
    }

    /**
     * Classe permettant de définir des callback JS via l'écoute de call handler.
     */
    public class SubscriptionJavaScriptHandler {

        /**
         * Callback de succès du login.
         */
        @JavascriptInterface
        public void onLoginSuccess() {
            // The cast relies on initializeWebView having stored a SubscriptionWebViewClient here;
            // calls from page script arrive on a WebView background thread, not the UI thread.
            final SubscriptionListener subscriptionListener = ((SubscriptionWebViewClient)(mWebViewClient)).getSubscriptionListener();
            if (subscriptionListener != null) {
                subscriptionListener.onLoginSuccess();
            }
        }
    }
}
