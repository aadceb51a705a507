/*
 * Binds this deeplink type to SubscribeActivity by overriding getActivityClass, the one hook this
 * subclass takes from its BaseNavDeeplinkType parent, so the target screen changes only here.
 */
package fr.taltanix.enligne.deeplinks;

import fr.taltanix.enligne.ui.activities.SubscribeActivity;
import fr.taltanix.modules.core.models.deeplinks.BaseNavDeeplinkType;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

/**
 * Deeplink type, used to open subscribe page.
 */
public class SubscribeDeeplinkType extends BaseNavDeeplinkType {

    @Override
    protected Class<? extends CoreActivity> getActivityClass() {
        return SubscribeActivity.class;
    }

}
