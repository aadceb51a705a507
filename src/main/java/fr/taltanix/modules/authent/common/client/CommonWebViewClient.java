/*
 * Optionally injects an external script into finished pages. setSpecifiedDomain decides from the
 * page URL whether injection is on, and setUrlScriptToInject supplies the script source.
 * injectScript, called from BaseWebViewClient.onPageFinished, adds an async script tag only when
 * both are set.
 */
package fr.taltanix.modules.authent.common.client;

import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.taltanix.modules.authent.common.tools.Utils;

public class CommonWebViewClient extends WebViewClient {

    private String urlScriptToInject;
    private boolean injectScript = false;

    protected void injectScript(WebView webView){
        if(injectScript && urlScriptToInject != null) {
            final String script = "javascript:var newscript = document.createElement(\"script\");\n" +
                    "            newscript.type='text/javascript';\n" +
                    "            newscript.async=true;\n" +
                    "            newscript.src=\"" + urlScriptToInject + "\"\n" +
                    "            document.head.appendChild(newscript)";
            final WebView view = webView;
            // Posting to the main looper makes loadScript run on the UI thread, where WebView
            // calls belong.
            Handler refresh = new Handler(webView.getContext().getMainLooper());
            refresh.post(new Runnable() {
                public void run() {
                    Utils.loadScript(view, script);
                }
            });
        }
    }

    private boolean checkDomain(String source, String endUrl){
        Uri uri = Uri.parse(source);
        return (endUrl != null &&
                uri.getHost() != null &&
                uri.getHost().endsWith(endUrl));
    }

    public void setUrlScriptToInject(String urlScriptToInject) {
        this.urlScriptToInject = urlScriptToInject;
    }

    public void setSpecifiedDomain(String url, String specifiedDomain){
        this.injectScript = this.checkDomain(url, specifiedDomain);
    }
}
