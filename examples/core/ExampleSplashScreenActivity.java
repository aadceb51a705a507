package core;

import android.os.Bundle;

import fr.taltanix.modules.core.common.Configuration;
import fr.taltanix.modules.core.technical.modules.Module;
import fr.taltanix.modules.core.technical.modules.impl.GeorestrictionModule;
import fr.taltanix.modules.core.technical.modules.impl.InterstitialModule;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;
import fr.taltanix.modules.core.ui.activities.CoreSplashScreenActivity;
import fr.taltanix.modules.utils.network.webservices.VolleyRequestManager;

import java.util.Arrays;
import java.util.List;

/**
 * The splash screen of the example app, as an app subclasses the core's: its intent's data is the
 * catalog URL. The loader adds the catalog and check-version modules itself; the app registers
 * the core's CMS and applications modules (the defaults), georestriction and interstitials. Its
 * main activity is the services screen.
 */
public class ExampleSplashScreenActivity extends CoreSplashScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the loader's requests go through Volley, which the app sets up before loading (with the
        // default OkHttp client: the stand-in answers over plain http, which TLS-only "trust" refuses)
        VolleyRequestManager.initialize(getApplicationContext(), false);
        // Volley must be set up before super.onCreate, which starts the loading.
        super.onCreate(savedInstanceState);
        initializeInpes(Arrays.asList(8, 20));
    }

    @Override
    public Configuration getConfiguration() {
        // Null when the launching intent carries no data; a new configuration is built on each
        // call.
        return new ExampleConfiguration(this, getIntent().getDataString());
    }

    @Override
    protected List<Module> buildSplashScreenModules() {
        // The version is read once and given to both added modules.
        String version = getConfiguration().getCurrentVersion();
        // The two modules are appended after the base list, so they come after the defaults; the
        // base list must be mutable.
        List<Module> modules = super.buildSplashScreenModules();
        modules.add(new GeorestrictionModule(version));
        // isFirstLaunch is read while the list is built and passed in.
        modules.add(new InterstitialModule(isFirstLaunch(), getConfiguration().getAppName(), version));
        return modules;
    }

    @Override
    protected Class<? extends CoreActivity> getMainActivity() {
        // The screen opened once the loading has finished.
        return ExampleServicesActivity.class;
    }

    /** The example has no tutorial (which the CMS offers on a first launch): the services screen stands in. */
    @Override
    protected Class<? extends CoreActivity> getDidactitielActivity() {
        return ExampleServicesActivity.class;
    }
}
