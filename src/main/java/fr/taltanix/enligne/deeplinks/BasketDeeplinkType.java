/*
 * Navigation deeplink whose target activity, as returned by getActivityClass, is BasketActivity.
 */
package fr.taltanix.enligne.deeplinks;

import fr.taltanix.enligne.new_struct.basket.base.BasketActivity;
import fr.taltanix.modules.core.models.deeplinks.BaseNavDeeplinkType;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

public class BasketDeeplinkType extends BaseNavDeeplinkType {

  @Override
  protected Class<? extends CoreActivity> getActivityClass() {
    return BasketActivity.class;
  }
}
