/*
 * Navigation deeplink whose target activity, as returned by getActivityClass, is SettingsActivity.
 */
package fr.taltanix.enligne.deeplinks;

import fr.taltanix.enligne.new_struct.static_pages.SettingsActivity;
import fr.taltanix.modules.core.models.deeplinks.BaseNavDeeplinkType;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

public class SettingsDeeplinkType extends BaseNavDeeplinkType {

  @Override
  protected Class<? extends CoreActivity> getActivityClass() {
    return SettingsActivity.class;
  }
}
