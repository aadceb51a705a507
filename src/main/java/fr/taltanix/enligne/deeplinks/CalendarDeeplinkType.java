/*
 * Opens CalendarActivity with any String or Long params added beforehand; its getDeeplink override
 * only defers to the parent, so behaviour matches the other param deeplinks.
 */
package fr.taltanix.enligne.deeplinks;

import android.app.Activity;
import android.content.Intent;

import fr.taltanix.enligne.ui.activities.CalendarActivity;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

public class CalendarDeeplinkType extends AbstractParamsDeeplinkType {


  @Override
  public Intent getDeeplink(Activity activity) {
    return super.getDeeplink(activity);
  }

  @Override
  protected Class<? extends CoreActivity> getActivityClass() {
    return CalendarActivity.class;
  }
}
