/*
 * Opens AccountActivity, passing along any String or Long params added before getDeeplink.
 */
package fr.taltanix.enligne.deeplinks;

import fr.taltanix.enligne.ui.activities.AccountActivity;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

public class AccountDeeplinkType extends AbstractParamsDeeplinkType {

  @Override
  protected Class<? extends CoreActivity> getActivityClass() {
    return AccountActivity.class;
  }
}
