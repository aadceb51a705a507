package fr.taltanix.enligne.host;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part for WebViews: Robolectric's WebView loads nothing, a browser fetches the page
 * (sending the CookieManager's cookies and keeping those the answer sets) and tells the client it
 * started and finished, or that it failed. Scripts are not run; a test may play a page's own
 * script ({@link #playPage}), which then gets each script the app runs in that page.
 */
@Implements(WebView.class)
public class ShadowBrowserWebView extends ShadowWebView {

    /** A page's own script, played by a test: it gets each script the app runs in the page. */
    public interface PageScript {
        void run(String script);
    }

    /** A status and a body, as a page or a script's request gets them. */
    public static final class Answer {
        public final int status;
        public final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /**
     * Set by playPage; while null, scripts the app runs go nowhere.
     */
    private PageScript pageScript;
    /**
     * Replaced by every page fetch, also a failed one; request() calls don't touch it.
     */
    private Answer page;
    private String pageUrl;

    public static void playPage(WebView view, PageScript script) {
        ((ShadowBrowserWebView) Shadow.extract(view)).pageScript = script;
    }

    /** The page last fetched for the view (null before any). */
    public static Answer page(WebView view) {
        return ((ShadowBrowserWebView) Shadow.extract(view)).page;
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // Robolectric's own record of the URL is kept before the page is handled here.
        super.loadUrl(url);
        // A javascript: URL runs as a script and browse ignores it, so pageUrl keeps the page.
        if (url.startsWith("javascript:")) {
            script(url);
        }
        browse(url);
    }

    /** The page's own URL, as on a phone: a javascript: URL runs in the page and leaves it. */
    @Implementation
    @Override
    protected String getOriginalUrl() {
        // Changes only with an http or https load.
        return pageUrl;
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        script(script);
    }

    /** A navigation the page makes (a tap on a link, window.location = url): the client may take it, else the WebView loads it. */
    public static void follow(WebView view, String url) {
        if (!((ShadowBrowserWebView) Shadow.extract(view)).getWebViewClient().shouldOverrideUrlLoading(view, url)) {
            view.loadUrl(url);
        }
    }

    private void script(final String script) {
        // Read now, so a script goes to the page script set when the app ran it.
        final PageScript played = pageScript;
        if (played != null) {
            // Posted, not run, so the page answers after the app's call has returned, on a later
            // looper step.
            new Handler(Looper.getMainLooper()).post(() -> played.run(script.replaceFirst("^javascript:", "")));
        }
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
        // Set before the fetch, so getOriginalUrl gives the new page while it loads.
        pageUrl = url;
        final WebView view = (WebView) realView;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebViewClient client = getWebViewClient();
                // Without a client nothing is fetched and page keeps the last answer.
                if (client == null) {
                    return;
                }
                client.onPageStarted(view, url, (Bitmap) null);
                // The fetch blocks the main looper for up to 5 s to connect and 5 s to read; 200
                // to 399 finish the page, anything else, -1 included, is reported as
                // ERROR_HOST_LOOKUP with "HTTP <status>".
                int status = fetch(url);
                if (status >= 200 && status < 400) {
                    client.onPageFinished(view, url);
                } else {
                    client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "HTTP " + status, url);
                }
            }
        });
    }

    private int fetch(String url) {
        page = request("GET", url, null);
        return page.status;
    }

    /** A request as the WebView makes it, with its cookies; status -1 when the host can't be reached. */
    public static Answer request(String method, String url, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod(method);
            // The URL's cookies go out, and those the answer sets are kept for it, so page loads
            // and API requests share one session.
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    header.getValue().forEach(cookie -> CookieManager.getInstance().setCookie(url, cookie));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Error answers' bodies come from the error stream, which may be null; the loop then
            // leaves the body empty.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return new Answer(status, body.toString("UTF-8"));
        } catch (IOException e) {
            // Any I/O failure, a timeout included, gives status -1 with an empty body.
            return new Answer(-1, "");
        }
    }
}
