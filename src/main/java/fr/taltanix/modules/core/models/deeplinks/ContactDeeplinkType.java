/*
 * Resolves the contact deeplink to a ServiceDetailFragment built with the CMS contact webview path
 * when it is present, and with null otherwise; the parent activity is not used.
 */
package fr.taltanix.modules.core.models.deeplinks;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import fr.taltanix.modules.core.technical.types.DeeplinkType;
import fr.taltanix.modules.core.ui.fragments.ServiceDetailFragment;

public class ContactDeeplinkType extends AbstractServiceDeeplinkType implements DeeplinkType<Object> {

    @Override
    public Fragment getDeeplink(Activity parent) {
        if (cms.getContactWebviewPath().isPresent()) {
            return ServiceDetailFragment.newInstance(cms.getContactWebviewPath().get());
        } else {
            return ServiceDetailFragment.newInstance(null);
        }
    }
}
