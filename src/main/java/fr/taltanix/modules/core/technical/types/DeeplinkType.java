/*
 * Contract for producing a deeplink of type T from an activity.
 */
package fr.taltanix.modules.core.technical.types;

import android.app.Activity;

public interface DeeplinkType<T> {
    T getDeeplink(Activity activity);
}
