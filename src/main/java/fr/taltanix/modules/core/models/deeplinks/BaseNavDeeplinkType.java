/*
 * Resolves a deeplink into a plain explicit Intent for the CoreActivity subclass supplied by
 * getActivityClass, launched from the given parent with no flags or extras.
 */
package fr.taltanix.modules.core.models.deeplinks;

import android.app.Activity;
import android.content.Intent;

import fr.taltanix.modules.core.technical.types.DeeplinkType;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

public abstract class BaseNavDeeplinkType implements DeeplinkType<Intent> {

    @Override
    public Intent getDeeplink(Activity parent) {
        return new Intent(parent, getActivityClass());
    }

    protected abstract Class<? extends CoreActivity> getActivityClass();
}
