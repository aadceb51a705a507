package fr.taltanix.modules.core.ui.activities;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.common.BaseConfiguration;
import fr.taltanix.modules.core.common.Configuration;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

/**
 * The selling points screen that the selling points deep link opens, with the selling point
 * detail view.
 */
public class SellingPointsActivity extends CoreActivity {

    @Override
    public Configuration getConfiguration() {
        // A new configuration is built on this activity at each call.
        return new BaseConfiguration(this);
    }

    @Override
    public Integer getLayoutId() {
        // The screen's layout is the selling point detail view.
        return R.layout.view_selling_point_details;
    }
}
