/*
 * Base screen for account pages that show a BaseWebView supplied by each subclass through
 * getWebView. Once initializeBaseWebViewClientListener has attached its listener, the loader is
 * shown when a page starts and hidden when it finishes or fails. Activity results and back presses
 * go to the web view whenever one exists.
 */
package fr.taltanix.enligne.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;

import fr.taltanix.enligne.ui.views.LoaderView;
import fr.taltanix.modules.authent.common.listeners.BaseWebViewClientListener;
import fr.taltanix.modules.authent.common.views.BaseWebView;

public abstract class AbstractAccountActivity extends AbstractHeaderActivity {

    @BindView(2131361890)
    protected ConstraintLayout mContainer;
    @BindView(2131362562)
    protected LoaderView mLoaderView;

    @Override
    public void load() {
        super.load();
        // Center the loader vertically within the container
        ConstraintSet constraints = new ConstraintSet();
        // Cloning copies the container's current constraints, so applying them back changes only
        // the loader's vertical centering.
        constraints.clone(mContainer);
        constraints.centerVertically(2131362562, 2131361890);
        constraints.applyTo(mContainer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getWebView() != null) {
            getWebView().onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        // Back walks the web view's history first, so after two pages a press returns to the first
        // page; the activity handles it only when there is no history.
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Subclasses must have their web view ready before calling this, because the listener is set
     * on that view's client.
     */
    protected void initializeBaseWebViewClientListener() throws Exception {
        if (getWebView() == null) {
            throw new Exception("Web view Must be initialised");
        }

        getWebView().getBaseWebViewClient().setWebViewClientListener(new BaseWebViewClientListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoaderView();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoaderView();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hideLoaderView();
            }
        });
    }

    protected abstract BaseWebView getWebView();

    protected void showLoaderView() {
        // The check covers calls made while mLoaderView is unbound, since the unbinder sets it to
        // null.
        if (mLoaderView != null) {
            mLoaderView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoaderView() {
        if (mLoaderView != null) {
            mLoaderView.setVisibility(View.GONE);
        }
    }

}
