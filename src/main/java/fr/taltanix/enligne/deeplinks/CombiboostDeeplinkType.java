/*
 * Opens CombiBoosteActivity, passing along any String or Long params added before getDeeplink.
 */
package fr.taltanix.enligne.deeplinks;

import fr.taltanix.enligne.ui.activities.CombiBoosteActivity;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

public class CombiboostDeeplinkType extends AbstractParamsDeeplinkType {

  @Override
  protected Class<? extends CoreActivity> getActivityClass() {
    return CombiBoosteActivity.class;
  }
}
