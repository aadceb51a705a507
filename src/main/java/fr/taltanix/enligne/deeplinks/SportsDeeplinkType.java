/*
 * Opens SportActivity, passing along any String or Long params added before getDeeplink.
 */
package fr.taltanix.enligne.deeplinks;

import fr.taltanix.enligne.ui.activities.SportActivity;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

public class SportsDeeplinkType extends AbstractParamsDeeplinkType {
  @Override
  protected Class<? extends CoreActivity> getActivityClass() {
    return SportActivity.class;
  }
}
