/*
 * Shows a service's web page in an A4SWebView. newInstance stores the URL in the fragment
 * arguments; when CoreFragment calls initialize with the inflated layout, the fragment finds its
 * views, turns on the up arrow, configures the WebView, attaches a CoreWebViewClient that reports
 * back through OnWebviewListener, and finally loads the URL. Those callbacks show the progress bar
 * when a page starts and hide it on load or error. The WebView is destroyed in onDestroy.
 */
package fr.taltanix.modules.core.ui.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.ad4screen.sdk.A4SWebView;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.ui.abstracts.CoreFragment;
import fr.taltanix.modules.core.ui.activities.DynNavigationHeaderActivity;
import fr.taltanix.modules.core.ui.components.CoreWebViewClient;
import fr.taltanix.modules.core.ui.listeners.OnWebviewListener;

public class ServiceDetailFragment extends CoreFragment implements OnWebviewListener {

    /**
     * Argument key shared by newInstance and loadServicePage.
     */
    protected static final String SERVICE_URL_ARGS_KEY = "ServiceUrlKey";

    protected A4SWebView webView = null;

    protected ProgressBar progressBar = null;

    /*
	--------------------------------------------------------------------------
                            Factory methods
    --------------------------------------------------------------------------
	*/

    public static ServiceDetailFragment newInstance(String webviewUrl) {
        // The URL travels in the arguments Bundle rather than a field, so it survives the fragment
        // being recreated by the system.
        Bundle args = new Bundle();
        args.putString(SERVICE_URL_ARGS_KEY, webviewUrl);
        ServiceDetailFragment fragment = new ServiceDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /*
    --------------------------------------------------------------------------
                            Webview connection settings
    --------------------------------------------------------------------------
	*/
    @SuppressWarnings("deprecation")
    protected void initializeWebSettings() {
        // Applied before initializeWebviewClient and loadServicePage in initialize, so the first
        // page already loads with these settings; zoom and extra windows are off, JavaScript and
        // app cache on.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    protected void initializeWebviewClient() {
        // The client is given this fragment so its page events drive onPageStarted, onPageLoaded
        // and onPageError below.
        CoreWebViewClient webClient = new CoreWebViewClient(30);
        webClient.attachWebviewListener(this);
        webView.setWebViewClient(webClient);
    }

    /*
	--------------------------------------------------------------------------
							  Menu drawer management.
	--------------------------------------------------------------------------
	*/

    /**
     * Listen menu item selected to catch back arrow.
     *
     * @param item the selected menu item
     * @return true if event was consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home once initializeBackButton has called
        // setHasOptionsMenu(true); it is handled as a back press.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Prepare menu view
     *
     * @param menu prepared menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds no items; only delegates.
        super.onCreateOptionsMenu(menu, inflater);
    }

    /*
	--------------------------------------------------------------------------
				  						Lifecycle Methods.
	--------------------------------------------------------------------------
	*/

    @Override
    public void onDestroy() {
        super.onDestroy();

        // webView is still null if the view was never initialized; after destroy the field is
        // cleared so the destroyed WebView is no longer referenced.
        if (null != webView) {
            webView.destroy();
        }

        webView = null;
    }

    /*
        --------------------------------------------------------------------------
                                  UI Initializers.
        --------------------------------------------------------------------------
    */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_services_detail;
    }

    @Override
    protected void initialize(View view) {
        // Order matters: the views must be found before the settings, client and page load use
        // webView and progressBar.
        webView = (A4SWebView) view.findViewById(R.id.fragment_webview);
        progressBar = (ProgressBar) view.findViewById(R.id.webview_progress_bar);
        initializeBackButton();
        initializeWebSettings();
        initializeWebviewClient();
        loadServicePage();
    }

    private void initializeBackButton() {
        // This fragment requires menu interaction.
        setHasOptionsMenu(true);

        // Only DynNavigationHeaderActivity hosts are asked to show the up arrow; other hosts are
        // left unchanged.
        if (getActivity() instanceof DynNavigationHeaderActivity) {
            DynNavigationHeaderActivity et = (DynNavigationHeaderActivity) getActivity();
            et.enableHomeAsUp();
        }
    }

    /*
        --------------------------------------------------------------------------
                                Web page data management
        --------------------------------------------------------------------------
    */
    protected void loadServicePage() {
        // Requires arguments set by newInstance; getArguments() returns null otherwise, and a
        // missing key gives a null URL.
        String url = getArguments().getString(SERVICE_URL_ARGS_KEY);
        webView.loadUrl(url);
    }

    /**
     * Function called when the URL has been loaded
     */
    @Override
    public void onPageLoaded() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageError(int errorCode) {
        // Any error code only hides the progress bar, the same as a successful load.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted() {
        progressBar.setVisibility(View.VISIBLE);
    }
}
