/*
 * Navigation deeplink whose target activity, as returned by getActivityClass, is PromosActivity.
 */
package fr.taltanix.enligne.deeplinks;

import fr.taltanix.enligne.ui.activities.PromosActivity;
import fr.taltanix.modules.core.models.deeplinks.BaseNavDeeplinkType;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

public class PromosDeeplinkType extends BaseNavDeeplinkType {

  @Override
  protected Class<? extends CoreActivity> getActivityClass() {
    return PromosActivity.class;
  }
}
