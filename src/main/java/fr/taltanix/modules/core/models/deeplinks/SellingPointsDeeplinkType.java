/*
 * Resolves the selling-points deeplink to an explicit Intent that opens SellingPointsActivity from
 * the given parent activity.
 */
package fr.taltanix.modules.core.models.deeplinks;

import android.app.Activity;
import android.content.Intent;

import fr.taltanix.modules.core.technical.types.DeeplinkType;
import fr.taltanix.modules.core.ui.activities.SellingPointsActivity;

public class SellingPointsDeeplinkType implements DeeplinkType<Intent> {

    @Override
    public Intent getDeeplink(Activity parent) {
        return new Intent(parent, SellingPointsActivity.class);
    }
}
