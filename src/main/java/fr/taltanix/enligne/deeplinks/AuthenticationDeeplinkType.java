/*
 * Navigation deeplink whose target activity, as returned by getActivityClass, is
 * AuthenticationActivity.
 */
package fr.taltanix.enligne.deeplinks;

import fr.taltanix.enligne.ui.activities.AuthenticationActivity;
import fr.taltanix.modules.core.models.deeplinks.BaseNavDeeplinkType;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

public class AuthenticationDeeplinkType extends BaseNavDeeplinkType {
  @Override
  protected Class<? extends CoreActivity> getActivityClass() {
    return AuthenticationActivity.class;
  }
}
