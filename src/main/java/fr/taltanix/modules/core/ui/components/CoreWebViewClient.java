/*
 * Tracks the loading state of pages in a WebView, reports it to an optional listener and keeps the
 * view hidden until a page finishes without error. A page start sets the state to loading, hides
 * the view and starts a 30 second timer. A reported error, or the timer running out before
 * success, marks the state failed and removes the view from layout. A page finish marks it loaded
 * unless it already failed, then shows or removes the view by that state. The isUrl methods and
 * the timer all read the same state field.
 */
package fr.taltanix.modules.core.ui.components;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.taltanix.modules.core.BuildConfig;
import fr.taltanix.modules.core.enums.WebviewUrlLoadingState;
import fr.taltanix.modules.core.ui.listeners.OnWebviewListener;

import timber.log.Timber;

public class CoreWebViewClient extends WebViewClient {

  /**
   * Code given to onPageError when the timer runs out; onReceivedError passes the WebView's own
   * error code instead.
   */
  public static final int TIMEOUT_ERROR_CODE = 3000;

  private static final String TAG = CoreWebViewClient.class.getName();

  protected WebviewUrlLoadingState mUrlLoadingState = WebviewUrlLoadingState.NOT_LOADED;

  protected int mTimeOut;

  protected OnWebviewListener onWebviewListener;

  public CoreWebViewClient() {
  }

  public CoreWebViewClient(int timeOut) {
    this.mTimeOut = timeOut;
  }

  public void attachWebviewListener(OnWebviewListener onWebviewListener) {
    this.onWebviewListener = onWebviewListener;
  }

  @Override
  public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    Timber.tag(TAG).d("url to load: %s", url);
    super.onPageStarted(webView, url, favicon);

    // The page is hidden while it loads and shown again in onPageFinished, unless it failed.
    mUrlLoadingState = WebviewUrlLoadingState.IS_LOADING;
    webView.setVisibility(View.INVISIBLE);
    if (onWebviewListener != null) {
      onWebviewListener.onPageStarted();
    }

    // Each page start launches its own 30 s timer, and mTimeOut is not read here. When the timer
    // ends and the state is not SUCCESFULLY_LOADED, the page is marked failed, hidden and the
    // listener is told with the timeout code.
    new CountDownTimer(30000, 1000) {
      public void onTick(long millisUntilFinished) {
      }

      public void onFinish() {
        // Only SUCCESFULLY_LOADED skips this path, so a page that already failed through
        // onReceivedError is reported once more, with TIMEOUT_ERROR_CODE.
        if (!isUrlSuccesfullyLoaded()) {
          Timber.e("timeout when loading url: %s", url);
          mUrlLoadingState = WebviewUrlLoadingState.FAILED_LOADING;
          webView.setVisibility(View.GONE);
          if (onWebviewListener != null) {
            onWebviewListener.onPageError(TIMEOUT_ERROR_CODE);
          }
        }
      }
    }.start();
  }

  @Override
  public void onPageFinished(WebView webView, String url) {
    Timber.d("url: %s", url);
    super.onPageFinished(webView, url);

    // A failure recorded earlier is kept, so the view stays gone when onPageFinished follows an
    // error; the listener still gets onPageLoaded in both cases.
    if (!WebviewUrlLoadingState.FAILED_LOADING.equals(mUrlLoadingState)) {
      mUrlLoadingState = WebviewUrlLoadingState.SUCCESFULLY_LOADED;
    }
    if (onWebviewListener != null) {
      onWebviewListener.onPageLoaded();
    }
    webView.setVisibility(isUrlFailed() ? View.GONE : View.VISIBLE);
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    Timber.e("Error: %s", error);
    if (BuildConfig.DEBUG) {
      // for debug only
      handler.proceed();
    } else {
      // and cancel on release builds
      handler.cancel();
    }

  }

  @Override
  public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
    super.onReceivedError(webView, request, error);
    // The state is set before the listener is called, so a listener that checks isUrlFailed
    // already sees the failure.
    mUrlLoadingState = WebviewUrlLoadingState.FAILED_LOADING;

    webView.setVisibility(View.GONE);

    if (onWebviewListener != null) {
      onWebviewListener.onPageError(error.getErrorCode());
    }
  }

  public void setTimeOut(int timeOut) {
    mTimeOut = timeOut;
  }

  /**
   * NOT_LOADED until the first onPageStarted.
   */
  public WebviewUrlLoadingState getUrlLoadingState() {
    return mUrlLoadingState;
  }

  public boolean isUrlFailed() {
    return WebviewUrlLoadingState.FAILED_LOADING.equals(getUrlLoadingState());
  }

  public boolean isUrlLoading() {
    return WebviewUrlLoadingState.IS_LOADING.equals(getUrlLoadingState());
  }

  public boolean isUrlNotLoaded() {
    return WebviewUrlLoadingState.NOT_LOADED.equals(getUrlLoadingState());
  }

  public boolean isUrlSuccesfullyLoaded() {
    return WebviewUrlLoadingState.SUCCESFULLY_LOADED.equals(getUrlLoadingState());
  }

}
