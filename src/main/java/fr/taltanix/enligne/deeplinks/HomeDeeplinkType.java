/*
 * Supplies HomeActivity as the main activity for the inherited home deeplink behaviour.
 */
package fr.taltanix.enligne.deeplinks;

import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.modules.core.models.deeplinks.BaseHomeDeeplinkType;

public class HomeDeeplinkType extends BaseHomeDeeplinkType {
  @Override
  protected Class<?> getMainActivity() {
    return HomeActivity.class;
  }
}
