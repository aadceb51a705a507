/*
 * Opens GetEventActivity, passing along any String or Long params added before getDeeplink.
 */
package fr.taltanix.enligne.deeplinks;

import fr.taltanix.enligne.new_struct.event.detail.view.GetEventActivity;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

public class MatchDeeplinkType extends AbstractParamsDeeplinkType {
  @Override
  protected Class<? extends CoreActivity> getActivityClass() {
    return GetEventActivity.class;
  }
}
