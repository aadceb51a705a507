/*
 * Binds the parameter-carrying deeplink type to WebViewActivity; getActivityClass is its only
 * override, and everything else comes from AbstractParamsDeeplinkType.
 */
package fr.taltanix.enligne.deeplinks;

import fr.taltanix.enligne.ui.activities.WebViewActivity;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

/**
 * Deeplink type, used to open webviews pages.
 */
public class WebviewDeepLinkType extends AbstractParamsDeeplinkType {

    @Override
    protected Class<? extends CoreActivity> getActivityClass() {
        return WebViewActivity.class;
    }
}
