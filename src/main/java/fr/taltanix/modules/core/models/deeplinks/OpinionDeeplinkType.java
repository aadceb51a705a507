/*
 * Builds the chooser Intent for the feedback mail. It reads the current app version, looks up that
 * version's contact email and subject in the catalog, and falls back to empty strings when either
 * is absent.
 */
package fr.taltanix.modules.core.models.deeplinks;

import android.app.Activity;
import android.content.Intent;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.common.BaseConfiguration;
import fr.taltanix.modules.core.technical.types.DeeplinkType;
import fr.taltanix.modules.utils.common.IntentUtils;

/**
 * Opens a mail to the contact address of the catalog, with its subject, for the user's opinion.
 */
public class OpinionDeeplinkType extends AbstractServiceDeeplinkType implements DeeplinkType<Object> {

    @Override
    public Intent getDeeplink(Activity parent) {
        String version = new BaseConfiguration(parent).getCurrentVersion();
        // For example, a version with no survey in the catalog gives recipient "" and subject "".
        String recipient = catalog.getContactEmail(version).isPresent() ? catalog.getContactEmail(version).get() : "";
        String subject = catalog.getContactObject(version).isPresent() ? catalog.getContactObject(version).get() : "";
        return Intent.createChooser(IntentUtils.getEmailIntent(recipient, subject), parent.getString(R.string.service_opinion_title));
    }
}
