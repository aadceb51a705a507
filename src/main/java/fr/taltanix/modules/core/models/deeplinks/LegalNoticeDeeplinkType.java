/*
 * Resolves the legal-notice deeplink to a ServiceDetailFragment built with the CMS getLegacyPath
 * value when present, and with null otherwise; the parent activity is not used.
 */
package fr.taltanix.modules.core.models.deeplinks;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import fr.taltanix.modules.core.technical.types.DeeplinkType;
import fr.taltanix.modules.core.ui.fragments.ServiceDetailFragment;

public class LegalNoticeDeeplinkType extends AbstractServiceDeeplinkType implements DeeplinkType<Object> {

    @Override
    public Fragment getDeeplink(Activity parent) {
        if (cms.getLegacyPath().isPresent()) {
            return ServiceDetailFragment.newInstance(cms.getLegacyPath().get());
        } else {
            return ServiceDetailFragment.newInstance(null);
        }
    }
}
