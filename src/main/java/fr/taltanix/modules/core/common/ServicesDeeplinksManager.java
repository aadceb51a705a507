/*
 * Resolves a deeplink by the URI path through ServicesEnum.findByPath, returning the matching
 * entry's DeeplinkType; with no match it returns null, so getNextPage also returns null.
 */
package fr.taltanix.modules.core.common;

import android.app.Activity;
import android.net.Uri;

import fr.taltanix.modules.core.enums.ServicesEnum;
import fr.taltanix.modules.core.technical.types.DeeplinkType;

/**
 * DeeplinksManager Services
 */
public class ServicesDeeplinksManager extends DeeplinksManager<Object> {

    public ServicesDeeplinksManager(Activity act) {
        super(act);
    }

    @Override
    public DeeplinkType<Object> findDeeplinkType(Uri uri) {
        final ServicesEnum services = ServicesEnum.findByPath(parent, uri.getPath());
        if (services != null) {
            return services.getType();
        }
        return null;
    }
}
