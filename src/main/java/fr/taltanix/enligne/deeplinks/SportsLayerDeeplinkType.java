/*
 * Navigation deeplink whose target activity, as returned by getActivityClass, is
 * SportsLayerActivity.
 */
package fr.taltanix.enligne.deeplinks;

import fr.taltanix.enligne.ui.activities.SportsLayerActivity;
import fr.taltanix.modules.core.models.deeplinks.BaseNavDeeplinkType;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

public class SportsLayerDeeplinkType extends BaseNavDeeplinkType {
  @Override
  protected Class<? extends CoreActivity> getActivityClass() {
    return SportsLayerActivity.class;
  }
}
