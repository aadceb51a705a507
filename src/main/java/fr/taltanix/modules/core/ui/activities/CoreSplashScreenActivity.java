/*
 * Runs a module-loading task as soon as the splash screen is created. When it succeeds, it plays a
 * logo animation and then opens either the tutorial activity or the main activity, finishing
 * itself either way. The tutorial is opened only on a first launch when the CMS proxy has a
 * tutorial path. Subclasses supply both target activities and may override the module list and the
 * CMS proxy. The Inpes presenter is called from onResume, onPause and onDestroy without a null
 * check, so initializeInpes has to run before onResume.
 */
package fr.taltanix.modules.core.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.common.SimpleDialogUtils;
import fr.taltanix.modules.core.datas.values.BooleanSharedPrefValue;
import fr.taltanix.modules.core.models.CoreCms;
import fr.taltanix.modules.core.models.proxy.SimpleCmsProxy;
import fr.taltanix.modules.core.presenters.InpesPresenter;
import fr.taltanix.modules.core.technical.modules.Module;
import fr.taltanix.modules.core.technical.modules.impl.CmsModule;
import fr.taltanix.modules.core.technical.modules.impl.FDJApplicationsModule;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;
import fr.taltanix.modules.core.ui.animations.SplashScreenLogoAnimation;
import fr.taltanix.modules.core.ui.components.CoreTextView;
import fr.taltanix.modules.core.ui.listeners.OnSplashScreenLogoAnimationListener;
import fr.taltanix.modules.core.ui.views.InpesView;

import java.util.ArrayList;
import java.util.List;

public abstract class CoreSplashScreenActivity extends CoreActivity implements OnSplashScreenLogoAnimationListener {

    protected ImageView mLogoView = null;
    protected RelativeLayout mSplashscreenContainer = null;
    protected ImageView mTopLogoView = null;
    protected SimpleDialogUtils dialogUtils = null;
    protected InpesView mInpesView = null;
    protected InpesPresenter mInpesPresenter = null;
    protected ProgressBar mProgressBar = null;
    protected CoreTextView mVersioning = null;

    protected SplashScreenLogoAnimation logoAnimation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProgressBar = findViewById(R.id.splashscreen_default_progress_bar);
        mLogoView = findViewById(R.id.splashscreen_app_logo);
        mSplashscreenContainer = findViewById(R.id.splashscreen_default_container);
        mTopLogoView = findViewById(R.id.splashscreen_fake_header_app_logo);
        mInpesView = findViewById(R.id.splashscreen_inpes);
        mVersioning = findViewById(R.id.splashscreen_versioning);

        // Titled from the app_name string resource rather than from the configuration.
        dialogUtils = new SimpleDialogUtils(getString(R.string.app_name));

        // Loading starts right after the views are bound. The progress bar is shown or hidden
        // through the loading-state hooks below.
        executeLoadingTask();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mInpesPresenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mInpesPresenter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mInpesPresenter.destroy();
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_splashscreen;
    }

    @Override
    public void succeed() {
        // Builds a new animation on each success. The activity is passed as the listener, so
        // onAnimationFinished runs when the animation ends.
        logoAnimation = new SplashScreenLogoAnimation(true);
        logoAnimation.initializeAnimation(mTopLogoView, mLogoView, mSplashscreenContainer, this);
    }

    @Override
    protected void hideLoadingState() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void relaunchLoadingState() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void relaunchLoadingTask() {
        // Each relaunch builds a fresh module list and a new loader task instead of reusing the
        // previous task.
        moduleLoaderTask = buildModuleLoader(buildSplashScreenModules());
        moduleLoaderTask.execute();
    }

    @Override
    public void onAnimationFinished() {
        // The tutorial opens only when both the first-launch flag is true and the CMS proxy
        // returns a tutorial path. Otherwise the main activity opens.
        if(isFirstLaunch() && buildCmsProxy().getDidactitielPath().isPresent()) {
            startDidactitiel();
        }
        else {
            startApplication();
        }
    }

    /**
     * Execute a loader task to fetch all data from FDJ or from application.
     */
    protected void executeLoadingTask() {
        relaunchLoadingTask();
    }

    protected abstract Class<? extends CoreActivity> getMainActivity();
    protected abstract Class<? extends CoreActivity> getDidactitielActivity();

    protected void startApplication() {
        Intent intent = new Intent(CoreSplashScreenActivity.this, getMainActivity());
        // CLEAR_TOP together with finish() removes the splash screen, so Back does not return to
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    protected void startDidactitiel() {
        Intent intent = new Intent(CoreSplashScreenActivity.this, getDidactitielActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public boolean isFirstLaunch() {
        return getFromSharedPreferences(new BooleanSharedPrefValue("FirstLaunch"));
    }

    /**
     * Build the modules list to fetch their datas. The defaults global module are {@link CmsModule} and {@link FDJApplicationsModule}.
     * You have to put here the modules to fetch their data.
     * @return the modules list to fetch their data. The default implementation:
     *          <ul>
     *              <li>{@link CmsModule}</li>
     *              <li>{@link FDJApplicationsModule}</li>
     *          </ul>
     */
    protected List<Module> buildSplashScreenModules() {
        // The CMS module comes first and the applications module second. Both take the current
        // version from the configuration.
        List<Module> modules = new ArrayList<>();

        modules.add(
                new CmsModule(
                        getConfiguration().getAppName(),
                        getConfiguration().getSize(),
                        getConfiguration().getDeviceType(),
                        getConfiguration().getCurrentVersion()
                )
        );

        modules.add(
                new FDJApplicationsModule(getConfiguration().getCurrentVersion())
        );

        return modules;
    }

    protected CoreCms buildCmsProxy() {
        return new SimpleCmsProxy();
    }

    protected void initializeInpes(List<Integer> hours) {
        // Each call creates a new presenter. Its view is made non-clickable and fed the given
        // hours, and the steps run in order: initialize, start, then the countdown timer.
        mInpesPresenter = new InpesPresenter();
        mInpesView.setClickable(false);
        mInpesPresenter.setView(mInpesView);
        mInpesPresenter.setDataSource(hours);
        mInpesPresenter.initialize();
        mInpesPresenter.start();
        mInpesPresenter.initializeCounDownTimer();
    }

}
