package fr.taltanix.modules.core.ui.abstracts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.common.Configuration;
import fr.taltanix.modules.core.common.SimpleDialogUtils;
import fr.taltanix.modules.core.datas.values.SharedPrefValue;
import fr.taltanix.modules.core.listeners.OnLocationRequestListener;
import fr.taltanix.modules.core.listeners.OnModuleFinishedListener;
import fr.taltanix.modules.core.listeners.OnPermissionsResultsListener;
import fr.taltanix.modules.core.technical.models.ModuleCallbackModel;
import fr.taltanix.modules.core.technical.models.UpgradeVersionModel;
import fr.taltanix.modules.core.technical.modules.Module;
import fr.taltanix.modules.core.technical.tasks.ModuleLoaderTask;

import io.fabric.sdk.android.Fabric;

import java.util.List;

/**
 * Base activity that wires crash reporting, the loading dialog, module loading and its callbacks,
 * shared preferences, permission results and location settings requests. Subclasses supply the
 * configuration and the layout id.
 */
public abstract class CoreActivity extends AppCompatActivity implements OnModuleFinishedListener {

    protected final static String FIRST_LAUNCH_SHARED_PREF_KEY = "FirstLaunch";

    /**
     * Tag for debug purpose
     */
    protected final static String TAG = CoreActivity.class.getName();

    /**
     * All common items to all activities
     * */
    protected Dialog loadingDialog = null;
    protected SimpleDialogUtils dialogUtils = null;
    protected ModuleLoaderTask moduleLoaderTask = null;

    /**
    * Configuration of the app
    * */
    abstract public Configuration getConfiguration();

    /**
     * Crash reporting is set up before the layout is attached, and dialogUtils is created here, so
     * any callback that shows a dialog depends on onCreate having run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        // Attach subclass layout
        setContentView(this.getLayoutId());

        // Instantiate globals
        this.dialogUtils = new SimpleDialogUtils(this.getConfiguration().getAppName());

        if(getConfiguration().isScreenLocked()) {
            lockScreenRotation();
        }
    }

    /**
    * Lock screen orientation to landscape if "is_landscape" is true in configuration, to portrait otherwise
    * */
    protected void lockScreenRotation() {
        // Only called when the configuration locks the screen, and the orientation then comes from
        // the configuration, not from the device.
        if(isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * To know if current device is tablet or not
     * from configuration
     * @return true if device is tablet, false otherwise
     */
    public Boolean isTablet() {
        return this.getConfiguration().isTablet();
    }

    /**
     * To know if current device is tablet or not for tracking
     * from configuration
     * @return true if device is tablet, false otherwise
     */
    public Boolean isTabletForTracking() {
        return this.getConfiguration().isTabletForTracking();
    }

    /**
     * To know if app is in landscape or not
     * from configuration
     * @return true if landscape, false otherwise
     */
    public Boolean isLandscape() {
        return this.getConfiguration().isLandscape();
    }

    /**
     * To get catalog url from configuration
     * @return catalog url
     */
    public String getCatalogUrl() {
        return this.getConfiguration().getCatalogUrl();
    }

    /**
     * Layout id of XML file used as the activity content view
     * */
    abstract public Integer getLayoutId();

    /**
     * Show a loading screen on top of everything
     * */
    public void showLoadingDialog() {
        // The dialog is built once and reused, so repeated calls show the same non-cancelable,
        // transparent, untitled window.
        if(this.loadingDialog == null) {
            this.loadingDialog = new Dialog(this);
            this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.loadingDialog.setContentView(R.layout.loading_dialog);
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        this.loadingDialog.show();
    }

    /**
     * Hide a loading screen that was on top of everything
     * */
    public void hideLoadingDialog() {
        // Safe to call before any show, since a dialog that was never built is skipped.
        if(this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Build and configure module loader to be launched in background.
     * @param modules is a list of module to register
     * @return moduleLoader built and configured
     */
    public ModuleLoaderTask buildModuleLoader(List<Module> modules) {
        // The loader gets the catalog url, the current app version and this activity as its finish
        // listener, so all module callbacks come back to this class.
        ModuleLoaderTask moduleLoader = new ModuleLoaderTask(this.getCatalogUrl(), getConfiguration().getCurrentVersion(), this);
        for(Module module : modules) {
            moduleLoader.registerModule(module);
        }
        return moduleLoader;
    }

    /**
     * Replaces the stored loader with a new one on every call. Later callbacks such as the
     * check-version continue button act on this newest loader.
     */
    public void launchRefocusModuleLoad(List<Module> modules) {
        this.moduleLoaderTask = buildModuleLoader(modules);
        this.moduleLoaderTask.execute();
    }

    @Override
    public void succeed() {
        this.hideLoadingDialog();
    }

    @Override
    public void retry() {
        // The subclass loading view is hidden before the retry dialog so the dialog is not drawn
        // behind it.
        this.hideLoadingState();

        this.dialogUtils.retryOnErrorNetworkAlertDialog(
            this,
            R.style.alert_dialog,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Restores the loading view first, then builds and runs a new loader from the
                    // application's module list.
                    relaunchLoadingState();
                    relaunchLoadingTask();
                }
            }
        );
    }

    /**
     * Use to hide the loading view that was shown when the module returns this method
     * */
    protected void hideLoadingState() {
        // Nothing by default
    }

    /**
     * To relaunch loading screen after hideLoadingState, to indicate app is processing informations
     * */
    protected void relaunchLoadingState() {
        // Nothing by default
    }

    @Override
    public void alert() {
        this.hideLoadingState();

        this.showSingleChoicePopup("An error has been occured, please try again later");
    }

    @Override
    public void checkversion(ModuleCallbackModel callbackModel) {
        this.hideLoadingState();

        UpgradeVersionModel upgradeVersion = callbackModel.getUpgrade();

        // The three checks cover disjoint cases. Maintenance shows a message only, a forced
        // upgrade shows a prompt that stops on cancel, and an optional upgrade lets cancel
        // continue the loading.
        if(upgradeVersion.isMaintenanceMode()) {
            this.showSingleChoicePopup(callbackModel.getUpgrade().getMessage());
        }

        if(!upgradeVersion.isMaintenanceMode() && upgradeVersion.isUpgradeForced()) {
            this.showCheckversionYesNoChoicePopup(callbackModel, false);
        }

        if(!upgradeVersion.isMaintenanceMode() && !upgradeVersion.isUpgradeForced()) {
            this.showCheckversionYesNoChoicePopup(callbackModel, true);
        }
    }

    @Override
    public void georestriction(String message) {
        // Confirming the georestriction message closes this activity.
        this.dialogUtils.showSingleChoiceAlertDialog(
                this,
                R.style.alert_dialog,
                message,
                true,
                getString(R.string.Ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }
        );
    }

    /**
     * The positive button opens the upgrade url in a viewer. The negative button resumes loading
     * only when keepGoing is true. Otherwise the flow stays stopped.
     */
    protected void showCheckversionYesNoChoicePopup(final ModuleCallbackModel finalModel, final boolean keepGoing) {
        this.dialogUtils.showYesNoAlertDialog(
                this,
                R.style.alert_dialog,
                finalModel.getUpgrade().getMessage(),
                getString(R.string.Ok),
                getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalModel.getUpgrade().getUrl()));
                        startActivity(intent);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (keepGoing) {
                            relaunchLoadingState();

                            // Uses the loader started by launchRefocusModuleLoad, so
                            // moduleLoaderTask must have been set before this prompt appears.
                            moduleLoaderTask.triggerCheckVersionEnd(finalModel);
                        }
                    }
                }
        );
    }

    protected void showSingleChoicePopup(String message) {
        this.dialogUtils.showSingleChoiceAlertDialog(
                this,
                R.style.alert_dialog,
                message,
                true,
                getString(R.string.Ok),
                getVoidClickListener()
        );
    }

    /**
    * When user click yes to retry loading
    * */
    protected void relaunchLoadingTask() {
        // Nothing is reloaded when the application is not a CoreApplication, because the module
        // list comes from it.
        if (getApplication() instanceof CoreApplication) {
            launchRefocusModuleLoad(((CoreApplication) getApplication()).buildModulesToLoad());
        }
    }

    /**
     * Button listener that does nothing, so the button only closes the dialog.
     */
    protected DialogInterface.OnClickListener getVoidClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // What to do when button ok is touched
            }
        };
    }

    /**
     * Preference file shared with CoreFragment, so both read and write the same values.
     */
    public final static String SHARED_PREFERENCE_FILE_KEY = "fr.taltanix.modules.core.PREFERENCE_FILE_KEY";

    /**
     * Method used to save a SharedPrefValue instance into the app shared preferences
     *
     * @param SharedPrefValue
     *            The SharedPrefValue instance to save
     */
    public void saveToSharedPreferences(SharedPrefValue SharedPrefValue) {
        // The preferences object is attached again on every call before saving, so the value is
        // always written to this file.
        SharedPrefValue.setSharedPreferences(this.getSharedPreferences(SHARED_PREFERENCE_FILE_KEY,
                MODE_PRIVATE));
        SharedPrefValue.saveSharedPrefValue();
    }

    /**
     * Method used to retrieve a SharedPrefValue value from the app shared preferences
     *
     * @param SharedPrefValue
     *            The SharedPrefValue instance to read
     * @return The value retrieved
     */
    public <T> T getFromSharedPreferences(SharedPrefValue<T> SharedPrefValue) {
        SharedPrefValue.setSharedPreferences(this.getSharedPreferences(SHARED_PREFERENCE_FILE_KEY,
                MODE_PRIVATE));
        return SharedPrefValue.getSharedPrefValue();
    }

    /** Request code for location request */
    static final private int REQUESTING_LOCATION = 3;
    /**
     * Listener to listen the result of permission demand
     */
    protected OnPermissionsResultsListener permissionsResultsListener = null;
    /**
     * Listener to listen the result of location request demand
     */
    protected OnLocationRequestListener locationRequestListener = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only REQUESTING_LOCATION is handled here. Other codes go to the superclass. Result codes
        // other than OK and CANCELED are ignored.
        switch (requestCode) {
            case REQUESTING_LOCATION:
                if (RESULT_OK == resultCode) {
                    if (this.locationRequestListener != null) {
                        this.locationRequestListener.onLocationEnabledHandler();
                    }
                }
                if (resultCode == RESULT_CANCELED) {
                    if (this.locationRequestListener != null) {
                        this.locationRequestListener.onLocationCanceledHandler();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, so with several permissions the rest do not affect the
        // granted case. An empty result array counts as not granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission granted
            if (this.permissionsResultsListener != null) {
                this.permissionsResultsListener.onPermissionGrantedHandler(requestCode);
            }
        } else {
            boolean showRationalePopup = false;

            for (String permission : permissions) {
                // A rationale for any one permission is enough to treat the refusal as a denial
                // rather than a rejection.
                showRationalePopup |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            }

            // No rationale to show means the refusal is treated as final, and the listener gets
            // the permission names instead of the request code.
            if (!showRationalePopup) {
                // Permission has been rejected
                if (this.permissionsResultsListener != null) {
                    this.permissionsResultsListener.onPermissionRejectedHandler(permissions);
                }
            } else {
                // Permission has been denied
                if (this.permissionsResultsListener != null) {
                    this.permissionsResultsListener.onPermissionDeniedHandler(requestCode);
                }
            }
        }
    }

    /**
     * Checks location settings and asks the user to enable them if needed
     */
    public void displayLocationSettingsRequest() {
        // Connect is called without waiting for the connection before the settings check is queued
        // on this client.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for high accuracy with a 10000 ms interval and 5000 ms as the fastest interval.
        // setAlwaysShow keeps the settings dialog offered to the user.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);


        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Other status codes fall through with no action and no listener call.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.d(TAG, "All location settings are satisfied.");
                        if (locationRequestListener != null) {
                            locationRequestListener.onLocationEnabledHandler();
                        }
                        break;
                    // The user's answer to the system dialog arrives in onActivityResult under
                    // REQUESTING_LOCATION.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.d(TAG, "Location settings are not satisfied. Show the user " +
                                "a dialog to upgrade location settings ");

                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(CoreActivity.this, REQUESTING_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                            // When the intent cannot be sent the listener is never called.
                            Log.d(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.d(TAG, "Location settings are inadequate, and cannot be " +
                                "fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * Registers a new permission result listener, replacing the previous one.
     * To keep, please do not forget to unregister !
     *
     * @param permissionsResultsListener
     *            the new listener to keep in memory
     */
    public void registerOnPermissionsResultsListener(OnPermissionsResultsListener permissionsResultsListener) {
        // Only one listener is kept, and a new one replaces the old.
        this.permissionsResultsListener = permissionsResultsListener;
    }

    /**
     * Unregisters the last permission result listener if any
     */
    public void unregisterOnPermissionsResultsListener() {
        permissionsResultsListener = null;
    }

    /**
     * Registers a new location request listener, replacing the previous one.
     * To keep, please do not forget to unregister !
     *
     * @param locationRequestListener
     *            the new listener to keep in memory
     */
    public void registerOnLocationRequestListener(OnLocationRequestListener locationRequestListener) {
        this.locationRequestListener = locationRequestListener;
    }

    /**
     * Unregisters the last location request listener if any
     */
    public void unregisterOnLocationRequestListener() {
        locationRequestListener = null;
    }
}
