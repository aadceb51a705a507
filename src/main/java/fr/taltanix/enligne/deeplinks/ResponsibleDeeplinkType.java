/*
 * Navigation deeplink whose target activity, as returned by getActivityClass, is
 * ResponsibleGameActivity.
 */
package fr.taltanix.enligne.deeplinks;

import fr.taltanix.enligne.new_struct.static_pages.ResponsibleGameActivity;
import fr.taltanix.modules.core.models.deeplinks.BaseNavDeeplinkType;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

public class ResponsibleDeeplinkType extends BaseNavDeeplinkType {
  @Override
  protected Class<? extends CoreActivity> getActivityClass() {
    return ResponsibleGameActivity.class;
  }
}
