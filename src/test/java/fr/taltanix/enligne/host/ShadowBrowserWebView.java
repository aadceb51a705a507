package fr.taltanix.enligne.host;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part for WebViews: Robolectric's WebView loads nothing, a browser fetches the page and
 * tells the client it started and finished, or that it failed. Scripts are not run.
 */
@Implements(WebView.class)
public class ShadowBrowserWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        browse(url);
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        browse(url);
    }

    private void browse(final String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return;
        }
        final WebView view = (WebView) realView;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebViewClient client = getWebViewClient();
                if (client == null) {
                    return;
                }
                client.onPageStarted(view, url, (Bitmap) null);
                int status = fetch(url);
                if (status >= 200 && status < 400) {
                    client.onPageFinished(view, url);
                } else {
                    client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "HTTP " + status, url);
                }
            }
        });
    }

    private static int fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int status = connection.getResponseCode();
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] page = new byte[8192];
                while (in != null && in.read(page) != -1) {
                    // the page is read as a browser would, and not shown
                }
            }
            return status;
        } catch (IOException e) {
            return -1;
        }
    }
}
