/*
 * Resolves fragment deeplink types from NavigationDeeplinkEnum, looking an entry up by a URI's
 * path, by a shortcut id or by a numeric id, and returns null when no entry matches.
 */
package fr.taltanix.enligne.deeplinks;

import android.app.Activity;
import android.net.Uri;

import fr.taltanix.modules.core.common.DeeplinksManager;
import fr.taltanix.modules.core.technical.types.DeeplinkType;
import fr.taltanix.modules.core.ui.abstracts.CoreFragment;

public class FragmentDeeplinksManager extends DeeplinksManager<CoreFragment> {

  public FragmentDeeplinksManager(Activity activity) {
    super(activity);
  }

  @Override
  public DeeplinkType<CoreFragment> findDeeplinkType(Uri uri) {
    NavigationDeeplinkEnum nde = NavigationDeeplinkEnum.findByPath(uri.getPath());
    return nde != null ? nde.getTypeFragment() : null;
  }

  /**
   * Shortcut ids are looked up with findByPath, so they must equal an entry's path string.
   */
  public DeeplinkType<CoreFragment> findDeeplinkType(String shortcutId) {
    NavigationDeeplinkEnum nde = NavigationDeeplinkEnum.findByPath(shortcutId);
    return nde != null ? nde.getTypeFragment() : null;
  }

  public DeeplinkType<CoreFragment> findDeeplinkType(Integer id) {
    NavigationDeeplinkEnum nde = NavigationDeeplinkEnum.findById(id);
    return nde != null ? nde.getTypeFragment() : null;
  }
}
