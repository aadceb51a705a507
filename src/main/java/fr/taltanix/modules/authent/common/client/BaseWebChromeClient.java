/*
 * Routes every file-chooser request from the page into the one fileChooserHandler hook. It passes
 * either the single-Uri callback or the Uri-array callback and leaves the other null.
 */
package fr.taltanix.modules.authent.common.client;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BaseWebChromeClient extends WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
       fileChooserHandler(uploadMsg, null);
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        fileChooserHandler(uploadMsg, null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
        fileChooserHandler(uploadMsg, null);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells WebView the callback has been taken, so a subclass handler must
        // eventually deliver a result to it.
        fileChooserHandler(null, filePathCallback);
        return true;
    }


    protected void fileChooserHandler(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> filePathCallback){

    }
}
