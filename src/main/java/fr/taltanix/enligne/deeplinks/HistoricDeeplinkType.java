/*
 * Opens HistoricActivity, passing along any String or Long params added before getDeeplink.
 */
package fr.taltanix.enligne.deeplinks;

import fr.taltanix.enligne.new_struct.historic.viewpager.HistoricActivity;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

public class HistoricDeeplinkType extends AbstractParamsDeeplinkType {

  @Override
  protected Class<? extends CoreActivity> getActivityClass() {
    return HistoricActivity.class;
  }
}
