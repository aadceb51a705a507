/*
 * Renders HTML tracker markup with JavaScript enabled and reports its loading outcome through
 * onLoadingStateChanged. Before loading, the markup's onSuccess() and onError() calls are
 * rewritten to target the interface registered as "handler", so success is only known when the
 * page's script calls it. The WebViewClient tracks page start and network errors. The private
 * state moves from NOT_LOADED to IS_LOADING on page start, then to SUCCESFULLY_LOADED or
 * FAILED_LOADING, and the view stays invisible from page start until the page finishes or an error
 * arrives.
 */
package fr.taltanix.enligne.new_struct.live.detail.view.tracker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import fr.taltanix.modules.core.enums.WebviewUrlLoadingState

@SuppressLint("SetJavaScriptEnabled")
class TrackerWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * Set by TrackerView.load before loading. A success report clears it, so each registration
     * gets at most one success, while error reports leave it in place.
     */
    var onLoadingStateChanged: ((WebviewUrlLoadingState) -> Unit?)? = null
    private var mLoadingState: WebviewUrlLoadingState = WebviewUrlLoadingState.NOT_LOADED

    inner class JavaScriptHandler {
        @JavascriptInterface
        fun onSuccess() {
            mLoadingState = WebviewUrlLoadingState.SUCCESFULLY_LOADED
            // The callback is taken into it and the field is nulled before invoking, so a second
            // onSuccess from the page finds null and reports nothing.
            onLoadingStateChanged?.also {
                onLoadingStateChanged = null
                it.invoke(mLoadingState)
            }
        }

        @JavascriptInterface
        fun onError() {
            mLoadingState = WebviewUrlLoadingState.FAILED_LOADING
            onLoadingStateChanged?.invoke(mLoadingState)
        }
    }

    init {
        initializeWebSettings()
        // Exposes JavaScriptHandler to page script under the name handler, which the rewritten
        // markup calls.
        addJavascriptInterface(JavaScriptHandler(), "handler")
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Hidden while loading; onPageFinished or onReceivedError makes it visible again.
                view?.visibility = INVISIBLE
                mLoadingState = WebviewUrlLoadingState.IS_LOADING
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                view?.visibility = VISIBLE
                mLoadingState = WebviewUrlLoadingState.FAILED_LOADING
                onLoadingStateChanged?.invoke(mLoadingState)
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                webView?.visibility = VISIBLE
                // Success is not reported here because it only comes from the page's script. Only
                // a state already set to FAILED_LOADING, by onReceivedError or the script's
                // onError, is passed on.
                if (mLoadingState == WebviewUrlLoadingState.FAILED_LOADING) {
                    onLoadingStateChanged?.invoke(mLoadingState)
                }
            }
        }
        setInitialScale(1)
        scrollBarStyle = SCROLLBARS_OUTSIDE_OVERLAY
        isScrollbarFadingEnabled = true
        // Uses a hardware layer on KitKat and later and a software layer on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) setLayerType(
            View.LAYER_TYPE_HARDWARE,
            null
        ) else setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun loadData(data: String?, mimeType: String?, encoding: String?) {
        // Every load through this method, including TrackerView.load, goes through the rewrite, so
        // the page's callbacks reach JavaScriptHandler.
        super.loadData(injectHandler(data), mimeType, encoding)
    }

    // Routes the page's onError()/onSuccess() calls to the "handler" JavaScript interface
    private fun injectHandler(data: String?): String? {
        // Every occurrence is replaced as plain text; for example, onload="onSuccess()" becomes
        // onload="javascript:handler.onSuccess()". Null data stays null.
        return data
            ?.replace(
                "onError()",
                "javascript:handler.onError()"
            )
            ?.replace(
                "onSuccess()",
                "javascript:handler.onSuccess()"
            )
    }

    private fun initializeWebSettings() {
        settings.apply {
            javaScriptEnabled = true
            builtInZoomControls = false
            loadWithOverviewMode = true
            displayZoomControls = false
            useWideViewPort = true
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            setAppCacheEnabled(true)
            allowContentAccess = true
            @Suppress("DEPRECATION")
            allowFileAccessFromFileURLs = false
            @Suppress("DEPRECATION")
            allowUniversalAccessFromFileURLs = false
            cacheMode = WebSettings.LOAD_DEFAULT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) layoutAlgorithm =
                WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            setSupportMultipleWindows(false)
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
        }
    }
}
