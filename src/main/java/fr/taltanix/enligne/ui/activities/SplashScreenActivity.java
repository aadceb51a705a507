/*
 * Startup screen that works out which catalog URL to load from the launching intent, updates the
 * security provider, runs a module loader against that catalog, then opens HomeActivity with any
 * deep link. Control runs from onCreate through parseData and ProviderInstaller to
 * onProviderInstalled and relaunchLoadingTask, after which the loader reports back through
 * progress, catalog, succeed, retry, alert and checkversion. Those callbacks share the progress
 * and progressBlocked fields with a 50 ms loop in showLoadingState: callbacks raise the ceiling,
 * the loop moves the bar toward it, and only reaching 100 starts the home screen. Dialogs appear
 * only while the activity is started, and one alertDialog reference stops error dialogs from
 * stacking.
 */
package fr.taltanix.enligne.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.ad4screen.sdk.A4S;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.common.AppApplication;
import fr.taltanix.enligne.common.AppConfiguration;
import fr.taltanix.enligne.common.Constants;
import fr.taltanix.enligne.common.Utils;
import fr.taltanix.enligne.common.accengage.A4SManager;
import fr.taltanix.enligne.common.adjust.AdjustManager;
import fr.taltanix.enligne.common.atinternet.XitiManager;
import fr.taltanix.enligne.datas.EptProvider;
import fr.taltanix.enligne.datas.models.EptModel;
import fr.taltanix.enligne.listeners.CustomOnModuleFinishedListener;
import fr.taltanix.enligne.listeners.DataProviderListener;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.enligne.new_struct.platform.CacheDataSource;
import fr.taltanix.enligne.new_struct.splashscreen.contract.SplashScreenAppContract;
import fr.taltanix.enligne.new_struct.splashscreen.presenter.SplashScreenAppPresenter;
import fr.taltanix.enligne.technical.modules.AuthenticationModule;
import fr.taltanix.enligne.technical.proxies.CatalogProxy;
import fr.taltanix.enligne.technical.tasks.AppModuleLoaderTask;
import fr.taltanix.modules.core.common.SimpleDialogUtils;
import fr.taltanix.modules.core.datas.PackageDataProvider;
import fr.taltanix.modules.core.technical.models.ModuleCallbackModel;
import fr.taltanix.modules.core.technical.models.UpgradeVersionModel;
import fr.taltanix.modules.core.ui.abstracts.CoreActivity;

import java.util.List;
import java.util.Random;

import timber.log.Timber;

/**
 * Serves as the loader's module listener, the provider-install listener and the presenter's view,
 * so all of their callbacks act on the UI state held here.
 */
public class SplashScreenActivity extends CoreActivity
		implements CustomOnModuleFinishedListener, ProviderInstaller.ProviderInstallListener, SplashScreenAppContract.View {

	private final static String TAG = SplashScreenActivity.class.getName();

	/**
	 * Host prefix of an intent URI that sets the catalog URL instead of carrying a deep link;
	 * SHAREAPP is matched anywhere in a deep link.
	 */
	private static final String LAUNCHER = "launcher";
	private static final String SHAREAPP = "share";
	private static final String CACHE_CATALOG_URL_KEY = "cacheCatalogUrlKey";

	private SplashScreenAppPresenter presenter = new SplashScreenAppPresenter();

	protected SimpleDialogUtils dialogUtils = null;
	protected AlertDialog alertDialog = null;
	protected AppModuleLoaderTask moduleLoaderTask = null;

	/**
	 * True only between onStart and onStop; every dialog path checks it so nothing is shown on a
	 * stopped activity.
	 */
	private boolean active;
	/**
	 * Set by onActivityResult after the Play services error dialog and consumed once in
	 * onPostResume.
	 */
	private boolean mRetryProviderInstall;
	private static final int MAX_PROGRESS = 100;
	/**
	 * Current bar value; the loop in showLoadingState raises it by one per tick until it reaches
	 * progressBlocked.
	 */
	private int progress = 0;
	/**
	 * Ceiling the bar may creep up to before the next loader callback; 99 keeps it below 100 so
	 * only a loaded sport list can trigger startApplication.
	 */
	private int progressBlocked = 99;
	private Handler mHandler;
	private Runnable mRunnable;

	private String deeplink = null;
	/**
	 * Cleared when the activity was opened from a push payload, so startApplication keeps this
	 * activity instead of finishing it.
	 */
	private boolean doFinish = true;

	protected ConstraintLayout mRootLayout;
	protected ImageView mLogoView;
	protected ProgressBar mProgressBar;
	TextView mVersioningTextView;
	TextView mInpesTextView;

	private CacheDataSource cacheDataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps in-app messages locked while the splash is on screen.
		A4S.get(this).setInAppDisplayLocked(true);

		ButterKnife.bind(this);
		cacheDataSource = new CacheDataSource(this.getApplicationContext());

		dialogUtils = new SimpleDialogUtils(this.getString(R.string.app_name));

		mVersioningTextView.setText("VR " + PackageDataProvider.getVersionNameWithBuildVersion());

		Random rand = new Random();
		boolean isInpesMessage1 = rand.nextBoolean();
		mInpesTextView.setText(getString(isInpesMessage1 ? R.string.inpes_message_1 : R.string.inpes_message_2));

		// A null result means parseData already started another screen, so neither the provider
		// install nor the loader is started.
		String parsedUrl = parseData();
		if (parsedUrl != null) {
			this.getConfiguration().setCatalogUrl(parsedUrl);
			// The loader starts only from onProviderInstalled, so module loading waits until the
			// provider install reports success.
			ProviderInstaller.installIfNeededAsync(this, this);
		}
		presenter.bindView(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		active = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		active = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (A4SManager.Companion.isBuild()) {
			A4SManager.Companion.getInstance().stopActivity(this);
		}
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling the task and removing the pending runnable stops callbacks and the 50 ms loop
		// from touching a destroyed activity.
		if (moduleLoaderTask != null) {
			moduleLoaderTask.cancel(true);
			moduleLoaderTask = null;
		}

		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
			mHandler = null;
			mRunnable = null;
		}
		presenter.unbindView();
	}


	@Override
	public Integer getLayoutId() {
		return R.layout.activity_splash_screen;
	}

	@Override
	public AppConfiguration getConfiguration() {
		// Returns a fresh AppConfiguration on every call rather than a cached one.
		return new AppConfiguration(this);
	}

	@Override
	protected void hideLoadingState() {
		mProgressBar.setVisibility(View.GONE);
	}

	public void setDeeplink(String deeplink) {
		this.deeplink = deeplink;
	}

	/**
	 * Re-posts itself every 50 ms and stops only once progress reaches MAX_PROGRESS, when it opens
	 * the home screen; for example, with progressBlocked at 15 the bar climbs from 0 to 15 in
	 * about 750 ms and then holds until a callback lifts the ceiling.
	 */
	protected void showLoadingState() {
		if (mProgressBar.getVisibility() != View.VISIBLE) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		mProgressBar.setProgress(progress);
		if (progress >= MAX_PROGRESS) {
			startApplication(deeplink);
			return;
		} else if (progress < progressBlocked) {
			++progress;
		}
		if (mRunnable == null) {
			mRunnable = new Runnable() {
				@Override
				public void run() {
					showLoadingState();
				}
			};
		}
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// Each tick posts exactly one callback, so there is a single loop unless showLoadingState
		// is entered again from outside the runnable.
		mHandler.postDelayed(mRunnable, 50);
	}

	@Override
	protected void relaunchLoadingTask() {
		// buildModuleLoader sets progressBlocked to 15, but the lines below reset it to 0, so the
		// bar holds at 0 until progress() or succeed() lifts the ceiling.
		moduleLoaderTask = buildModuleLoader();
		moduleLoaderTask.execute();
		progress = 0;
		progressBlocked = 0;
		showLoadingState();
	}

	private void showUpSharing(String urlSharing) {
		String textSharing = getString(R.string.shortcuts_share_message);
		Intent sharingIntent = new Intent();
		sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, textSharing);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, textSharing + " \n\n" + urlSharing);
		sharingIntent.setType("text/plain");
		startActivity(Intent.createChooser(sharingIntent, "Partage En ligne"));
		// Finishes the splash after the chooser opens, so a share link never loads the catalog.
		this.finish();
	}

	/**
	 * An explicit deeplink argument wins over the one stored on the application; in both cases the
	 * stored one is cleared so it is not delivered again.
	 */
	protected void startApplication(String deeplink) {
		Intent home = new Intent(this, HomeActivity.class);
		if (deeplink != null) {
			home.setData(Uri.parse(deeplink));
			AppApplication.Companion.getApplication().setDeeplink(null);
		} else if (AppApplication.Companion.getApplication().getDeeplink() != null) {
			home.setData(Uri.parse(AppApplication.Companion.getApplication().getDeeplink()));
			AppApplication.Companion.getApplication().setDeeplink(null);
		}
		startActivity(home);
		// When doFinish is false the splash stays in the back stack and is registered with A4S
		// again.
		if (doFinish) {
			finish();
		} else {
			A4S.get(this).startActivity(this);
		}
	}

	public AppModuleLoaderTask buildModuleLoader() {
		progressBlocked = 15;
		AppConfiguration configuration = this.getConfiguration();
		AppModuleLoaderTask moduleLoader = new AppModuleLoaderTask(configuration.getCatalogUrl(),
				"2.12.9", this);
		moduleLoader.registerModule(new AuthenticationModule(this));

		return moduleLoader;
	}

	//*******************************************************************************
	// region Modules event Handler
	//*******************************************************************************

	@Override
	public void succeed() {
		// Jumps the bar to the current ceiling, then allows creeping up to 99 while the sport list
		// loads.
		progress = progressBlocked;
		progressBlocked = 99;
		getSportList();
	}

	private void getSportList() {
		new EptProvider().getAsync(new DataProviderListener<List<EptModel>>() {
			@Override
			public void onSuccess(List<EptModel> aEpts) {
				// Setting 100 is what makes the next showLoadingState tick call startApplication.
				progress = 100;
			}

			@Override
			public void onError(String aMsg) {
				// On failure a retry dialog calls getSportList again; the isShowing check prevents
				// a second dialog while one is open.
				if (active && (alertDialog == null || !alertDialog.isShowing())) {
					alertDialog = dialogUtils.showSingleChoiceAlertDialog(SplashScreenActivity.this, R.style.alert_dialog,
							SplashScreenActivity.this.getString(R.string.error_message), true,
							getString(R.string.error_retry_button), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									getSportList();
								}
							});
				}
			}
		}, true);
	}

	@Override
	public void alert() {
		// Cancels the loader before showing a dialog whose only button finishes the activity.
		if (active && (alertDialog == null || !alertDialog.isShowing())) {
			if (moduleLoaderTask != null) {
				moduleLoaderTask.cancel(true);
				moduleLoaderTask = null;
			}
			alertDialog = dialogUtils.showSingleChoiceAlertDialog(SplashScreenActivity.this, R.style.alert_dialog,
					getString(R.string.error_message_service_unavailable), true, getString(R.string.Ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							finish();
						}
					});
		}
	}

	@Override
	public void retry() {
		if (active && (alertDialog == null || !alertDialog.isShowing())) {
			if (moduleLoaderTask != null) {
				moduleLoaderTask.cancel(true);
				moduleLoaderTask = null;
			}
			alertDialog = dialogUtils.retryOnErrorNetworkAlertDialog(SplashScreenActivity.this, R.style.alert_dialog,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The retry button restarts the whole load, including the progress
							// reset in relaunchLoadingTask.
							relaunchLoadingTask();
						}
					});
		}
	}

	@Override
	public void checkversion(final ModuleCallbackModel moduleCallbackModel) {
		if (active) {
			// Hides the bar while a version dialog is up; the 50 ms loop keeps running and shows
			// it again on its next tick.
			hideLoadingState();
			UpgradeVersionModel upgrade = moduleCallbackModel.getUpgrade();
			// The three conditions exclude each other: maintenance wins, then a forced upgrade,
			// otherwise an optional one.
			if (upgrade.isMaintenanceMode()) {
				showSingleChoicePopup(moduleCallbackModel.getUpgrade().getMessage());
			}

			if (!upgrade.isMaintenanceMode() && upgrade.isUpgradeForced()) {
				showCheckversionYesChoicePopup(moduleCallbackModel);
			}

			if (!upgrade.isMaintenanceMode() && !upgrade.isUpgradeForced()) {
				showCheckversionYesNoChoicePopup(moduleCallbackModel, true);

			}
		}
	}

	protected void showCheckversionYesChoicePopup(final ModuleCallbackModel moduleCallbackModel) {
		if (active) {
			dialogUtils.showSingleChoiceAlertDialog(SplashScreenActivity.this, R.style.alert_dialog,
					moduleCallbackModel.getUpgrade().getMessage(), false,
					getString(R.string.Ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent myIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(moduleCallbackModel.getUpgrade().getUrl()));
							SplashScreenActivity.this.startActivity(myIntent);

						}
					});
		}
	}

	@Override
	protected void showCheckversionYesNoChoicePopup(final ModuleCallbackModel moduleCallbackModel, final boolean relanch) {
		if (active) {
			dialogUtils.showYesNoAlertDialog(this, R.style.alert_dialog,
					moduleCallbackModel.getUpgrade().getMessage(),
					getString(R.string.Ok), getString(R.string.Cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent myIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(moduleCallbackModel.getUpgrade().getUrl()));
							SplashScreenActivity.this.startActivity(myIntent);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the cancel button hands the model back to the loader, which
							// lets loading continue after an optional upgrade is declined.
							if (relanch)
								moduleLoaderTask.triggerCheckVersionEnd(moduleCallbackModel);
						}
					});
		}
	}

	@Override
	protected DialogInterface.OnClickListener getVoidClickListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish();
			}
		};
	}

	private String parseData() {
		Bundle bundle = this.getIntent().getExtras();
		// A push payload in the extras marks a launch from a notification, which turns off
		// finishing in startApplication.
		if (bundle != null && bundle.getBundle("com.ad4screen.sdk.extra.GCM_PAYLOAD") != null) {
			doFinish = false;
		}
		CatalogProxy catalogProxy = new CatalogProxy();
		// Starts from the cached catalog URL, or the default when none is cached, so a later plain
		// launch reuses the last URL a launcher link gave.
		String urlCatalog = cacheDataSource.getString(CACHE_CATALOG_URL_KEY, "https://www.catalog-host.example");
		try {
			if (this.getIntent().getData() != null) {
				String scheme = this.getIntent().getData().getScheme();
				String data = this.getIntent().getDataString();
				data = data.replace(scheme + "://", "");
				if (data.startsWith(LAUNCHER)) {
					// With "/" after the prefix, the catalog URL is everything after that slash;
					// with "?", it is the url query parameter, so the example above gives "abc".
					data = data.replace(LAUNCHER, "");
					if (data.startsWith("/")) {
						urlCatalog = data.substring(1);
					} else if (data.startsWith("?")) {
						urlCatalog = this.getIntent().getData().getQueryParameter("url");
					}
					// Caches whatever urlCatalog holds after the checks above, even if neither
					// form matched.
					cacheDataSource.setString(CACHE_CATALOG_URL_KEY, urlCatalog);
				} else if (!data.isEmpty()) {
					// Any other non-empty remainder is kept as the deep link handed to
					// HomeActivity.
					this.deeplink = data;
				}
			}
		} catch (Exception e) {
			Timber.tag(TAG).e(e, e.getMessage());
		}

		// The literal link "xiti" only turns on the XitiManager debugger and is not treated as a
		// deep link.
		if ("xiti".equals(deeplink)) {
			XitiManager.INSTANCE.setDebugger(this, true);
			deeplink = null;
		}

		if (deeplink != null && deeplink.contains(SHAREAPP)) {
			showUpSharing(this.getIntent().getData().getQueryParameter("url"));
			return null;
		} else if (deeplink != null && catalogProxy.isCatalog()) {
			startApplication(deeplink);
			return null;
		}
		return urlCatalog;
	}

	@Override
	public void onBackPressed() {
		// Back ends the whole process instead of only this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void catalog() {
		CatalogProxy catalogProxy = new CatalogProxy();

		// The trackers are built and migrated only when Utils.toShowCookieMonster returns false;
		// each one is enabled by its own catalog flag.
		if(!Utils.Companion.toShowCookieMonster(getApplicationContext())){
			A4SManager.Companion.builder(this.getApplicationContext(), catalogProxy.isAccengageEnabled());
			XitiManager.builder(catalogProxy.isXitiEnabled());
			AdjustManager.Companion.builder(this.getApplicationContext(), catalogProxy.isAdjustEnabled());
			Utils.Companion.manageTrackingsMigration();
		}

			if (A4SManager.Companion.getInstance().canTrack() || A4SManager.Companion.getInstance().canPush()) {
				if (catalogProxy.getCatalog() != null && catalogProxy.getCatalog().getAccengage() != null) {
					SharedPreferences accengageSettings = getSharedPreferences("accengage", 0);
					SharedPreferences.Editor accengageEditor = accengageSettings.edit();
					// The A4S partner is initialised again only if the synchronous commit of the
					// partner id and key succeeded.
					if (accengageEditor.putString("partnerid", catalogProxy.getCatalog().getAccengage().getAccengagePartnerId())
							.putString("privatekey", catalogProxy.getCatalog().getAccengage().getAccengagePrivateKey())
							.commit()) {
						A4S.get(this).reinitPartnerId();
					}
				}
				A4SManager.Companion.getInstance().initializeA4SStatusBar(this);
				A4SManager.Companion.getInstance().startActivity(this, true);
			}
	}

	@Override
	public void progress() {
		// Each loader step moves the bar to the old ceiling and raises the ceiling by 15; starting
		// at 0, three steps give ceilings of 15, 30 and 45.
		progress = progressBlocked;
		progressBlocked = progressBlocked + 15;
	}

	@Override
	public void onProviderInstalled() {
		((AppApplication) getApplication()).initializeTrustedSSL();
		// Loading starts here, so it runs only after the security provider is installed.
		relaunchLoadingTask();
	}

	@Override
	public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
		if (active) {
			// Only a user-recoverable error shows the Play services dialog; its result comes back
			// through onActivityResult with REQUEST_CODE_INSTALL.
			if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
				if (!isFinishing() && !isDestroyed()) {
					GooglePlayServicesUtil.showErrorDialogFragment(errorCode, this, Constants.REQUEST_CODE_INSTALL, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							onProviderInstallerNotAvailable();
						}
					});
				}
			} else {
				onProviderInstallerNotAvailable();
			}
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Retries the install once after the error dialog returns, then clears the flag so later
		// resumes do not install again.
		if (mRetryProviderInstall) {
			ProviderInstaller.installIfNeededAsync(this, this);
		}
		mRetryProviderInstall = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.REQUEST_CODE_INSTALL) {
			mRetryProviderInstall = true;
		}
	}

	private void onProviderInstallerNotAvailable() {
		// This is reached if the provider cannot be updated for some reason.
		// App should consider all HTTP communication to be vulnerable, and take
		// appropriate action.
	}
	//endregion
}
