/*
 * Shows one URL, passed in the intent extras, inside a WebView under a header title. PDF URLs are
 * opened through the docs.google.com embedded viewer. onCreate reads the extras before the base
 * class runs, and load then configures the view and starts the page through initViews and openUrl.
 * The client from initializeWebViewClient decides what happens on navigation: after the first page
 * finishes, http(s) links open outside the app, app-scheme links go to the deeplink manager, and
 * anything else shows an error dialog. The back key steps through WebView history before closing
 * the activity.
 */
package fr.taltanix.enligne.ui.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.AppConfiguration
import fr.taltanix.enligne.deeplinks.NavigationDeeplinksManager
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.enligne.ui.views.LoaderView
import fr.taltanix.modules.authent.common.client.CommonWebViewClient
import fr.taltanix.modules.core.common.Configuration

import kotlinx.android.synthetic.main.activity_webview.*

class WebViewActivity : AbstractHeaderActivity() {

    // Extra keys read in onCreate and load. GOOGLE_DOCS is a prefix that the target URL is
    // appended to.
    companion object {
        const val URL = "URL"
        const val TITLE_ID = "TITLE_ID"
        const val TITLE = "TITLE"
        const val GOOGLE_DOCS = "https://docs.google.com/gview?embedded=true&url="
        const val ISLEVEL2 = "ISLEVEL2"
    }

    // For PDFs this is rewritten to the viewer URL. The result still ends with ".pdf", so later
    // isPDF(currentUrl) checks stay true.
    private var currentUrl = ""
    // -1 means no string resource was given, so getTitlePage falls back to currentTitle.
    private var titleId = -1
    private var currentTitle = ""

    override fun getLayoutId() = R.layout.activity_webview

    override fun getConfiguration(): Configuration = AppConfiguration(this)

    // A resource id wins over the TITLE string. With titleId -1 and an empty TITLE, the header
    // stays blank until onPageFinished copies the page title.
    override fun getTitlePage() = if (titleId == -1) currentTitle.toUpperCase() else getString(titleId).toUpperCase()

    // The fields are filled before super.onCreate, so they are already set if the base class calls
    // getTitlePage or load while it is being created.
    override fun onCreate(savedInstanceState: Bundle?) {
        currentUrl = intent?.extras?.getString(URL) ?: ""
        titleId = intent?.extras?.getInt(TITLE_ID, -1) ?: -1
        currentTitle = intent?.extras?.getString(TITLE, "") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun load() {
        super.load()
        // A missing ISLEVEL2 extra reads as false, which keeps the default close icon and
        // transition.
        if (intent?.extras?.getBoolean(ISLEVEL2) == true) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            // Modification du bouton de fermeture
            val backIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_filter)
            (findViewById(R.id.menu_close) as ImageView).setImageDrawable(backIcon)
        }
        initViews()

        // Centres the loader vertically on the WebView inside the container.
        val set = ConstraintSet()
        set.clone(findViewById(R.id.awe_container) as ConstraintLayout)
        set.centerVertically(R.id.loader_image, R.id.webview)
        set.applyTo(findViewById(R.id.awe_container) as ConstraintLayout)
    }

    private fun initViews() {
        // With a blank URL nothing is configured or loaded, and the loader is never hidden,
        // because only onPageFinished hides it.
        if (currentUrl.isNotBlank()) {
            webview.settings.javaScriptEnabled = true

            // PDF URLs skip this block and keep WebView defaults, apart from JavaScript and the
            // settings below.
            if (!currentUrl.endsWith(".pdf")) {
                webview.settings.builtInZoomControls = false
                webview.settings.loadWithOverviewMode = true
                webview.settings.displayZoomControls = false
                webview.settings.useWideViewPort = true
                webview.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
                webview.settings.setAppCacheEnabled(true)
                webview.settings.allowContentAccess = true
                webview.settings.allowFileAccess = true
                webview.settings.allowFileAccessFromFileURLs = false
                webview.settings.allowUniversalAccessFromFileURLs = false
                webview.settings.cacheMode = WebSettings.LOAD_DEFAULT
                webview.settings.setSupportMultipleWindows(false)
                webview.settings.javaScriptCanOpenWindowsAutomatically = true
                webview.settings.domStorageEnabled = true
            }
            // TEXT_AUTOSIZING needs KitKat or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webview.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            }
            //WEBVIEW Client to handle Url
            webview.webViewClient = initializeWebViewClient()

            // KitKat and later render on a hardware layer and older versions use software.
            // Mixed-content mode is set only from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }
            } else {
                webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            if (isPDF(currentUrl)) {
                currentUrl = "$GOOGLE_DOCS$currentUrl"
            }
            openUrl(currentUrl)
        }
    }

    // The disk cache is cleared too before every load.
    private fun openUrl(url: String) {
        runOnUiThread {
            webview.clearCache(true)
            webview.loadUrl(url)
        }
    }

    // The WebView is destroyed only after the base class has finished its own teardown.
    public override fun onDestroy() {
        super.onDestroy()
        webview.destroy()
    }

    // Returns true to consume the back key, whether it went back in history or finished the
    // activity.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // The match is case-sensitive, so ".PDF" is not treated as a PDF.
    private fun isPDF(url: String) = !TextUtils.isEmpty(url) && url.endsWith(".pdf")

    private fun initializeWebViewClient(): CommonWebViewClient {
        return object : CommonWebViewClient() {
            /**
             * Becomes true after the first onPageFinished and is never reset, which separates the
             * initial load from later navigation.
             */
            private var isLoaded = false

            init {
                // The tag script is injected only for non-PDF pages, and only when the catalog
                // gives a non-empty script URL. It is limited to the ".taltanix.fr" domain.
                if (!isPDF(currentUrl)) {
                    CatalogProxy().let {
                        if (it.tagCommanderScriptUrl.isNotEmpty()) {
                            setSpecifiedDomain(currentUrl, ".taltanix.fr")
                            setUrlScriptToInject(it.tagCommanderScriptUrl)
                        }
                    }
                }
            }

            @Suppress("OverridingDeprecatedMember", "DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Before the first finish, returning isPDF(currentUrl) lets non-PDF redirects load
                // in place and blocks navigation away from the viewer. After it, every URL is
                // handled here and never loaded by the WebView.
                return if (isLoaded) {
                    val uri = Uri.parse(url)
                    when {
                        uri.scheme == "http" || uri.scheme == "https" -> {
                            startActivity(Intent(Intent.ACTION_VIEW, uri))
                        }
                        // The activity closes only when the deeplink resolves to an intent.
                        // Otherwise it stays open behind the error dialog.
                        uri.scheme == AppConfiguration.getDeeplinkScheme() -> {
                            val intent = NavigationDeeplinksManager.getIntentFromDeeplink(uri, this@WebViewActivity)
                            if (intent != null) {
                                startActivity(intent)
                                finish()
                            } else {
                               displayError()
                            }
                        }
                        else -> displayError()
                    }
                    // Tells the WebView not to load the URL itself, whichever branch ran.
                    true
                } else isPDF(currentUrl)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                when {
                    // The viewer URL still ends with ".pdf", so isPDF is true here too. An empty
                    // title on the first finished page is treated as a failed render, and the page
                    // is reloaded once with history cleared so that back does not return to the
                    // blank page.
                    isPDF(url) && TextUtils.isEmpty(view.title) && !isLoaded -> {
                        view.stopLoading()
                        view.clearHistory()
                        view.loadUrl(url)
                    }
                    // UI work is skipped while the activity is finishing, for example after a
                    // deeplink started another screen.
                    !isFinishing -> {
                        hideLoaderView()
                        // The page title is used only when neither TITLE_ID nor TITLE was
                        // supplied. initHeader then redraws the header with it.
                        if (titleId == -1 && currentTitle.isBlank()) {
                            currentTitle = webview.title
                            initHeader()
                        }
                        injectScript(view)
                    }
                }
                // This is set even in the reload branch, so the empty-title retry happens at most
                // once.
                isLoaded = true
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                handler.cancel()
            }
        }
    }

    // The message comes from a string resource, while the button label is a fixed "OK".
    private fun displayError() {
        AlertDialog.Builder(this)
            .setMessage(R.string.popin_error_deeplink)
            .setNeutralButton("OK") { dialog, _ -> dialog.dismiss()}
            .show()
    }

    // The loader is hidden with GONE, not removed, so its constraint to the WebView stays in
    // place.
    private fun hideLoaderView() {
        (loader_image as LoaderView).visibility = View.GONE
    }
}
