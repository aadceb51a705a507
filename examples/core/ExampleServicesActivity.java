package core;

import fr.taltanix.modules.core.common.Configuration;
import fr.taltanix.modules.core.ui.activities.ServicesActivity;

/**
 * The services screen of the example app: the core's list of services, whose detail pages come
 * from the CMS that the splash screen loaded.
 */
public class ExampleServicesActivity extends ServicesActivity {

    @Override
    public Configuration getConfiguration() {
        // This screen has no catalog URL to pass, so null; each call builds a new configuration.
        return new ExampleConfiguration(this, null);
    }
}
