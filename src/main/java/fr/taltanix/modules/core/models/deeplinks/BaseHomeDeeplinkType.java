/*
 * Resolves a deeplink into an Intent that returns to the main activity named by the subclass, with
 * CLEAR_TOP set.
 */
package fr.taltanix.modules.core.models.deeplinks;

import android.app.Activity;
import android.content.Intent;

import fr.taltanix.modules.core.technical.types.DeeplinkType;

public abstract class BaseHomeDeeplinkType implements DeeplinkType<Intent> {

    @Override
    public Intent getDeeplink(Activity parent) {

        Intent home = new Intent(parent, getMainActivity());

        // If the main activity is already in the task, CLEAR_TOP finishes the activities above it
        // instead of stacking another copy.
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return home;
    }

    /**
     * @return the main activity class opened by this deeplink
     */
    protected abstract Class<?> getMainActivity();
}
