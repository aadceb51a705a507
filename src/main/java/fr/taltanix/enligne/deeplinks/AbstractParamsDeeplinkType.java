/*
 * Base for deeplinks that open a fixed activity with caller-supplied extras; params collected by
 * addParam or getParams become intent extras when getDeeplink runs.
 */
package fr.taltanix.enligne.deeplinks;

import android.app.Activity;
import android.content.Intent;

import fr.taltanix.modules.core.technical.types.DeeplinkType;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractParamsDeeplinkType implements DeeplinkType<Intent> {

  protected Map<String, Object> map;

  @Override
  public Intent getDeeplink(Activity activity) {
    Intent intent = new Intent(activity, getActivityClass());
    // Only String and Long values become extras; any other type, such as an Integer, is dropped.
    if (map != null && !map.isEmpty()) {
      for (String key : map.keySet()) {
        if (map.get(key) instanceof String) {
          intent.putExtra(key, (String) map.get(key));
        } else if (map.get(key) instanceof Long) {
          intent.putExtra(key, (Long) map.get(key));
        }
      }
    }
    // Clearing the map makes params one-shot: each getDeeplink call needs its params added again
    // beforehand.
    map = null;
    return intent;
  }

  public void addParam(String key, Object value) {
    if (map == null) {
      map = new HashMap<>();
    }
    map.put(key, value);
  }

  /**
   * Returns the live map, creating it when needed, so entries put into it reach the next intent.
   */
  public Map<String, Object> getParams() {
    if (map == null) {
      map = new HashMap<>();
    }
    return map;
  }

  protected abstract Class<? extends CoreActivity> getActivityClass();
}
