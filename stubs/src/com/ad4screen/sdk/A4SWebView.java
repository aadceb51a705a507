// Stand-in for the Accengage A4S SDK (com.ad4screen.sdk), which no registry serves; written from
// the app's call sites.
package com.ad4screen.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView the SDK can drive. Activities forward their results to {@link #onActivityResult}; this
 * base version only logs them, subclasses handle the ones they started.
 */
public class A4SWebView extends WebView {

    public A4SWebView(Context context) {
        super(context);
    }

    public A4SWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.debug("A4SWebView|onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode
                + (data != null ? " data=" + data : ""));
    }
}
