/*
 * Callbacks for page start, page finish and load error, which BaseWebViewClient forwards after
 * updating its own loading state.
 */
package fr.taltanix.modules.authent.common.listeners;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface BaseWebViewClientListener {

    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
