/*
 * Shows one web page in an A4SWebView inside a header layout, taking the address from the
 * WebViewUrl extra of the launching intent. Both views are looked up before the page is loaded and
 * before initializeBaseViews runs. Configuration is a new BaseConfiguration built for this
 * activity.
 */
package fr.taltanix.modules.core.ui.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ad4screen.sdk.A4SWebView;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.common.BaseConfiguration;
import fr.taltanix.modules.core.common.Configuration;
import fr.taltanix.modules.core.ui.layouts.HeaderLayout;

public class WebviewActivity extends HeaderActivity {

  public static final String WEB_VIEW_URL_BUNDLE_KEY = "WebViewUrl";

  private HeaderLayout headerLayout = null;
  private A4SWebView webView = null;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    headerLayout = findViewById(R.id.webview_container);
    webView = findViewById(R.id.webview);
    // With no extras at all, no page is loaded and the web view stays empty.
    if (getIntent().getExtras() != null) {
      loadUrl(getIntent().getExtras().getString(WEB_VIEW_URL_BUNDLE_KEY));
    }
    initializeBaseViews();
  }

  private void loadUrl(String url) {
    webView.loadUrl(url);
  }

  @Override
  protected HeaderLayout getHeaderLayout() {
    return headerLayout;
  }

  @Override
  public Integer getLayoutId() {
    return R.layout.activity_webview;
  }

  @Override
  public Configuration getConfiguration() {
    return new BaseConfiguration(this);
  }
}
