/*
 * Runs the startup sequence of modules from a background AsyncTask. The catalog, georestriction
 * and check-version modules, plus any registered ones, are sorted by their type order and started
 * one after another. Modules whose type is not sequential are started back to back, while a
 * sequential one halts the chain until its loaded callback, or triggerCheckVersionEnd, calls
 * perform again. Callbacks received as OnModuleLoadingListener are recorded in ModuleCallbacks.
 * Once the recorded blocking count equals the count taken at start, the highest-priority callback
 * decides whether the listener gets alert, retry or succeed.
 */
package fr.taltanix.enligne.technical.tasks;

import android.os.AsyncTask;

import com.google.common.base.Optional;

import fr.taltanix.enligne.common.atinternet.XitiManager;
import fr.taltanix.enligne.listeners.CustomOnModuleFinishedListener;
import fr.taltanix.enligne.technical.models.Catalog;
import fr.taltanix.enligne.technical.modules.AppCatalogModule;
import fr.taltanix.enligne.technical.modules.AppCheckversionModule;
import fr.taltanix.enligne.technical.modules.AppGeorestrictionModule;
import fr.taltanix.enligne.technical.type.AppModuleType;
import fr.taltanix.modules.core.enums.UpgradeModeEnum;
import fr.taltanix.modules.core.exceptions.MalformedUrlException;
import fr.taltanix.modules.core.listeners.OnModuleLoadingListener;
import fr.taltanix.modules.core.technical.models.ModuleCallbackModel;
import fr.taltanix.modules.core.technical.models.ModuleCallbacks;
import fr.taltanix.modules.core.technical.modules.Module;
import fr.taltanix.modules.core.technical.tasks.ModuleLoaderTask;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.sdk.models.checkversion.Version;
import fr.taltanix.modules.sdk.models.georestriction.Georestriction;
import fr.taltanix.modules.utils.network.webservices.BaseRequest;
import fr.taltanix.modules.utils.network.webservices.VolleyRequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * The class is also its own Comparator, so runningModules can be sorted by type order.
 */
public class AppModuleLoaderTask extends AsyncTask<Void, Void, Void> implements OnModuleLoadingListener, Comparator<Module> {

    /**
     * Logs under the library's ModuleLoaderTask class name, not under this class.
     */
    private static final String TAG = ModuleLoaderTask.class.getName();

    private VolleyRequestManager volleyRequestManager;

    private ModuleCallbacks moduleCallbacks;

    private List<Module> modules;
    /**
     * Pending queue: a sorted copy of modules from which performRecursive removes each module as
     * it starts it, so its head is the next module to launch.
     */
    private List<Module> runningModules;
    /**
     * Number of blocking modules, counted once in prepare. It is compared by value with the count
     * of blocking callbacks to detect the end of loading.
     */
    private Integer blockingModules;


    private Module<Catalog> catalogModule;
    private Module<Version> checkversionModule;
    private Module<Georestriction> georestrictionModule;


    private final String catalogUrl;

    private final String currentVersion;

    private final CustomOnModuleFinishedListener onModuleFinishedListener;


    public AppModuleLoaderTask(final String catalogUrl, String currentVersion, final CustomOnModuleFinishedListener onModuleFinishedListener) {
        volleyRequestManager = null;
        moduleCallbacks = null;
        blockingModules = 0;
        catalogModule = null;
        checkversionModule = null;
        georestrictionModule = null;

        Timber.tag(TAG).d("Create Module Loader Task with %s catalog url and current version %s", catalogUrl, currentVersion);
        this.modules = new ArrayList<>();
        this.onModuleFinishedListener = onModuleFinishedListener;
        this.catalogUrl = catalogUrl;
        this.currentVersion = currentVersion;
        this.volleyRequestManager = VolleyRequestManager.getInstance();
        this.moduleCallbacks = new ModuleCallbacks();

        // The core modules are created here but only added to the list in prepare, which runs
        // after any registerModule calls.
        this.initializeMainModules();
    }

    private void initializeMainModules() {
        Timber.tag(TAG).d("initialize Main Modules with %s catalog url and current version %s", catalogUrl, currentVersion);
        this.catalogModule = new AppCatalogModule(catalogUrl);
        this.checkversionModule = new AppCheckversionModule(currentVersion);
        this.georestrictionModule = new AppGeorestrictionModule();
    }

    @Override
    protected Void doInBackground(final Void... params) {
        process();
        return null;
    }

    /**
     * Count the number of blocking module
     */
    private void countBlockingModules() {
        for (final Module m : runningModules) {
            // Counts by the type flag regardless of isEnabled, so a disabled blocking module still
            // counts toward the total that must be reached.
            if (m.getType().isBlocking()) {
                blockingModules++;
            }
        }
    }

    public void registerModule(final Module module) {
        // The three core types are refused, so the task's own instances are the only modules of
        // those types; prepare appends them.
        if (module.getType().equals(ModuleType.CATALOG_TYPE)
                || module.getType().equals(ModuleType.CHECK_VERSION_TYPE)
                || module.getType().equals(ModuleType.GEORESTRICTION_TYPE)) {
            Timber.tag(TAG).w("Module %s or %s can't be registered, use overrides method to changes them", ModuleType.CATALOG_TYPE.getId(), ModuleType.CHECK_VERSION_TYPE.getId(), ModuleType.CHECK_VERSION_TYPE.getId());
            return;
        }
        modules.add(module);
    }

    private void process() {
        Timber.tag(TAG).d("Preparing Module Loader ...");
        prepare();

        Timber.tag(TAG).d("Launching Module Loader ...");
        perform();
    }

    /**
     * Adds the main modules, sorts the modules by order and counts the blocking ones.
     */
    private void prepare() {
        // The core modules are appended after the registered ones, but the sort below sets the
        // real start order.
        this.modules.add(this.catalogModule);
        this.modules.add(this.georestrictionModule);
        this.modules.add(this.checkversionModule);

        runningModules = new ArrayList<>(modules);
        // Sorted by ascending type order through compare; the original modules list stays
        // unsorted.
        Collections.sort(runningModules, this);

        countBlockingModules();
    }

    /**
     * Starts the next pending module, or ends the loading when none is left.
     */
    private void perform() {
        // A fresh iterator on each call starts at the first module not yet launched, because
        // started modules have already been removed.
        final Iterator<Module> it = runningModules.iterator();
        if (it.hasNext()) {
            Module module = it.next();
            performRecursive(module, it);
        } else if (checkIfAllBlockingModulesLoaded()) {
            triggerEndLoading();
        }
    }

    /**
     * Perform a recursive process.
     *
     * @param module   The module to process
     * @param iterator The iterator
     */
    private void performRecursive(final Module module, final Iterator<Module> iterator) {
        // The module is removed before it is started, so a later perform resumes after it.
        iterator.remove();
        Timber.tag(TAG).d("Found module [%s]", module.getType().getId());
        try {
            // An enabled module that needs Volley has its request queued; a null request is simply
            // not queued.
            if(module.isEnabled() && module.needVolleyRequest()) {
                final BaseRequest request = module.getRequest(this);
                if (request != null) {
                    volleyRequestManager.addRequest(request);
                }
            }
            // An enabled module without a Volley request is started by calling getRequest with
            // this listener, and the return value is ignored.
            if(module.isEnabled() && !module.needVolleyRequest()) {
                module.getRequest(this);
            }
            if(!module.isEnabled()) {
                Timber.tag(TAG).d("Module [%s], is not enabled skipping...", module.getType().getId());
            }
        } catch (MalformedUrlException mue) {
            Timber.tag(TAG).e(mue, "Url for webservice module : %s is not correct, sending signal to try again later", module.getType().getId());
            // A bad URL sends alert but does not stop the chain below: a non-sequential module is
            // still followed by the next one.
            onModuleFinishedListener.alert();
        }

        // Example with the order A (not sequential), B (sequential), C: A starts, then B starts,
        // and the chain stops. C waits for B's callback to call perform. A disabled or failing
        // sequential module stops the chain in the same way.
        if (!module.getType().isSequential() && iterator.hasNext()) {
            Timber.tag(TAG).d("Module : %s does not need for response immediately, load next module", module.getType().getId());
            performRecursive(iterator.next(), iterator);
        }
    }

    /**
     * Check if all blocking modules are loaded.
     *
     * @return true if all are loaded, false otherwise
     */
    private boolean checkIfAllBlockingModulesLoaded() {
        final Integer until = moduleCallbacks.countRunnedBlockingModules();
        // Integer.equals compares values. For example, with 3 blocking modules counted in prepare,
        // this becomes true once countRunnedBlockingModules also returns 3.
        boolean res = blockingModules.equals(until);
        return res;
    }

    /**
     * Trigger end loading.
     */
    private void triggerEndLoading() {
        // Error wins over retry, and retry wins over success. An absent callback, or one that is
        // neither error nor retryable, ends in succeed.
        final Optional<ModuleCallbackModel> callback = moduleCallbacks.computeCallbackByPriority();
        if (callback.isPresent() && callback.get().isError()) {
            onModuleFinishedListener.alert();
        } else if (callback.isPresent() && callback.get().isRetryable()) {
            onModuleFinishedListener.retry();
        } else {
            onModuleFinishedListener.succeed();
        }
        Timber.tag(TAG).d("Trigger end loading");
    }

    /**
     * Trigger when check version has finished to load.
     */
    public void triggerCheckVersionEnd(final ModuleCallbackModel callback) {
        // Resumes the chain that was halted at the check-version module, then records its
        // callback, which onModuleLoaded left unrecorded when it routed it to checkversion.
        perform();
        onWebservicesResponse(callback);
    }

    @Override
    public int compare(final Module lhs, final Module rhs) {
        // Ascending by type order; modules with equal order keep their list order because
        // Collections.sort is stable.
        return lhs.getType().getOrder().compareTo(rhs.getType().getOrder());
    }

    @Override
    public void onModuleLoaded(final ModuleCallbackModel callback) {
        // Progress, and the catalog notice for the catalog type, are sent for every loaded
        // callback before any branch below.
        onModuleFinishedListener.progress();
        Timber.tag(TAG).d("Module [%s] loaded", callback.getModule().getType().getId());
        if (callback.getModule().getType() == ModuleType.CATALOG_TYPE) {
            onModuleFinishedListener.catalog();
        }

        // Only a sequential callback with an upgrade or maintenance flag and a known upgrade mode
        // goes to checkversion. The chain stays halted and the callback stays unrecorded until
        // triggerCheckVersionEnd runs.
        if (callback.isSequential() && callback.getUpgrade() != null &&
                (callback.getUpgrade().getHasUpgrade() || callback.getUpgrade().isMaintenanceMode()) &&
                !callback.getUpgrade().getUpgradeMode().equals(UpgradeModeEnum.unknown)) {
            onModuleFinishedListener.checkversion(callback);
        } else if (callback.isSequential() && callback.getGeorestriction() != null && !callback.getGeorestriction().getAccess()) {
            onModuleFinishedListener.georestriction(callback.getGeorestriction().getMessage());

            final String xiti = "https://logs1407.xiti.com/hit.xiti?" +
                    "col=1" +
                    "&from=p" +
                    "&idclient=#idclient#" +
                    "&s=#idsite#" +
                    "&p=service_tiers::georestriction::hores_france" +
                    "&s2=14" +
                    "&x18=1310";
            XitiManager.sendRawValue(xiti);

        } else {
            if (callback.isSequential()) {
                // perform runs before the callback is recorded, so if nothing is left to launch,
                // its end check still misses this module. For a blocking module, the end is then
                // reached through onWebservicesResponse below.
                perform();
            }
            onWebservicesResponse(callback);
        }
    }

    @Override
    public void onModuleError(final ModuleCallbackModel callback) {
        Timber.tag(TAG).d("Module [%s] has respond with error, sending signal to retry later.", callback.getModule().getType().getId());
        // Only sequential modules alert the listener directly, and the chain is not resumed here.
        // Every error is still recorded, and a blocking one can end the loading through
        // onWebservicesResponse.
        if (callback.isSequential()) {
            onModuleFinishedListener.alert();
        }

        // Sends one analytics hit for each known type; other types send none.
        if (callback.getModule().getType() == ModuleType.CATALOG_TYPE) {
            final String xiti = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_fdj::catalogue::erreur_technique&s2=14&x18=1201";
            XitiManager.sendRawValue(xiti);
        } else if (callback.getModule().getType() == ModuleType.GEORESTRICTION_TYPE) {
            final String xiti = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_tiers::georestriction::erreur_technique&s2=14&x18=1302";
            XitiManager.sendRawValue(xiti);
        } else if (callback.getModule().getType() == ModuleType.CHECK_VERSION_TYPE) {
            final String xiti = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_fdj::checkversion::erreur_technique&s2=14&x18=1203";
            XitiManager.sendRawValue(xiti);
        } else if (callback.getModule().getType() == AppModuleType.LOGIN_TYPE) {
            final String xiti = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=composant_fdj_psel::webview_authent::erreur_technique&s2=14&x18=1401";
            XitiManager.sendRawValue(xiti);
        }
        onWebservicesResponse(callback);
    }

    @Override
    public void onModuleTimeout(final ModuleCallbackModel callback) {
        Timber.tag(TAG).d("Module [%s] has timeout, sending signal to perform retry.", callback.getModule().getType().getId());
        // Works as for errors, except that sequential modules ask for retry; the chain is likewise
        // not resumed.
        if (callback.isSequential()) {
            onModuleFinishedListener.retry();
        }

        if (callback.getModule().getType() == ModuleType.CATALOG_TYPE) {
            final String xiti = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_fdj::catalogue::timeout&s2=14&x18=1200";
            XitiManager.sendRawValue(xiti);
        } else if (callback.getModule().getType() == ModuleType.GEORESTRICTION_TYPE) {
            final String xiti = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_tiers::georestriction::timeout&s2=14&x18=1301";
            XitiManager.sendRawValue(xiti);
        } else if (callback.getModule().getType() == ModuleType.CHECK_VERSION_TYPE) {
            final String xiti = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_fdj::checkversion::timeout&s2=14&x18=1202";
            XitiManager.sendRawValue(xiti);
        } else if (callback.getModule().getType() == AppModuleType.LOGIN_TYPE) {
            final String xiti = "https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=composant_fdj_psel::webview_authent::timeout&s2=14&x18=1400";
            XitiManager.sendRawValue(xiti);
        }
        onWebservicesResponse(callback);
    }

    /**
     * Triggers when a response is intercepted.
     *
     * @param callback The callback to add.
     */
    private void onWebservicesResponse(final ModuleCallbackModel callback) {
        moduleCallbacks.addCallback(callback);

        // Only a blocking callback can end the loading here. Non-blocking callbacks are just
        // stored for the priority choice.
        if (callback.getModule().getType().isBlocking() && checkIfAllBlockingModulesLoaded()) {
            triggerEndLoading();
        }
    }
}
