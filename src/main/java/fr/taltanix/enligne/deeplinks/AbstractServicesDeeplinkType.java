/*
 * Base for deeplinks that open WebViewActivity on a footer service page, taking the URL and title
 * id for the subclass's service from the FooterDataProvider singleton.
 */
package fr.taltanix.enligne.deeplinks;

import android.app.Activity;
import android.content.Intent;

import fr.taltanix.enligne.datas.FooterDataProvider;
import fr.taltanix.enligne.ui.activities.WebViewActivity;
import fr.taltanix.modules.core.models.deeplinks.BaseNavDeeplinkType;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

public abstract class AbstractServicesDeeplinkType extends BaseNavDeeplinkType {
  @Override
  protected Class<? extends CoreActivity> getActivityClass() {
    return WebViewActivity.class;
  }

  /**
   * Replaces the inherited getDeeplink so the intent carries the service's URL and TITLE_ID
   * extras.
   */
  @Override
  public Intent getDeeplink(Activity activity) {
    Intent intent = new Intent(activity, getActivityClass());
    intent.putExtra("URL", FooterDataProvider.getInstance().getUrl(getServices()));
    intent.putExtra("TITLE_ID", FooterDataProvider.getInstance().getTitleId(getServices()));
    return intent;
  }

  protected abstract FooterDataProvider.SERVICES getServices();
}
