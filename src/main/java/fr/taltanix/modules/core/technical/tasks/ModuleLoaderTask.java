/*
 * Runs all registered modules plus the catalog and check-version modules in ascending type order,
 * then reports one final outcome to the finished listener. prepare sorts a copy of the module list
 * and counts the blocking modules in it. perform walks that copy and removes each module as it
 * starts it. Non-sequential modules start back to back, while a sequential one halts the walk
 * until its callback calls perform again on what remains. Each response is recorded in
 * moduleCallbacks, and once the recorded blocking responses match the count, one end result is
 * chosen by priority and sent.
 */
package fr.taltanix.modules.core.technical.tasks;

import android.os.AsyncTask;

import com.google.common.base.Optional;

import fr.taltanix.modules.core.enums.UpgradeModeEnum;
import fr.taltanix.modules.core.exceptions.MalformedUrlException;
import fr.taltanix.modules.core.listeners.OnModuleFinishedListener;
import fr.taltanix.modules.core.listeners.OnModuleLoadingListener;
import fr.taltanix.modules.core.technical.models.ModuleCallbackModel;
import fr.taltanix.modules.core.technical.models.ModuleCallbackModelBuilder;
import fr.taltanix.modules.core.technical.models.ModuleCallbacks;
import fr.taltanix.modules.core.technical.modules.Module;
import fr.taltanix.modules.core.technical.modules.impl.CatalogModule;
import fr.taltanix.modules.core.technical.modules.impl.CheckversionModule;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.sdk.models.catalog.Catalog;
import fr.taltanix.modules.sdk.models.checkversion.Version;
import fr.taltanix.modules.utils.network.webservices.BaseRequest;
import fr.taltanix.modules.utils.network.webservices.VolleyRequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class ModuleLoaderTask extends AsyncTask<Void, Void, Void> implements Comparator<Module>, OnModuleLoadingListener {

    private static final String TAG = ModuleLoaderTask.class.getName();

    private final OnModuleFinishedListener onModuleFinishedListener;
    private VolleyRequestManager volleyRequestManager = null;

    private final String catalogUrl;
    private final String currentVersion;

    /**
     * Defaults come from initializeMainModules. The override methods replace them and must be
     * called before execute, because prepare adds whatever is set at that moment.
     */
    private Module<? extends Version> checkversionModule = null;
    private Module<? extends Catalog> catalogModule = null;

    private List<Module> modules;
    /**
     * Sorted working copy. performRecursive removes each module it starts, so this list holds only
     * modules not yet started.
     */
    private List<Module> runningModules;
    private ModuleCallbacks moduleCallbacks = null;

    /**
     * Computed once in prepare() from every module, enabled or not. A disabled blocking module
     * sends no callback of its own, so the loader records a success for it when it skips it.
     */
    private Integer blockingModules = 0;

    /**
     * Guards triggerEndLoading so the finished listener hears an end result at most once, even if
     * both perform and a later response find every blocking module loaded.
     */
    private boolean endLoadingTriggered = false;

    public ModuleLoaderTask(final String catalogUrl, final String currentVersion, final OnModuleFinishedListener onModuleFinishedListener) {

        Timber.tag(TAG).d("Create Module Loader Task with %s catalog url and current version %s", catalogUrl, currentVersion);
        modules = new ArrayList<>();

        this.onModuleFinishedListener = onModuleFinishedListener;
        this.catalogUrl = catalogUrl;
        this.currentVersion = currentVersion;

        volleyRequestManager = VolleyRequestManager.getInstance();
        moduleCallbacks = new ModuleCallbacks();

        initializeMainModules();
    }

    private void initializeMainModules(){
        Timber.tag(TAG).d("initialize Main Modules with %s catalog url and current version %s", catalogUrl, currentVersion);
        catalogModule = new CatalogModule(catalogUrl);
        checkversionModule = new CheckversionModule(currentVersion);
    }


    public void overrideCatalogModule(final Module<? extends Catalog> catalogModule){
        Timber.tag(TAG).d("Override Catalog Module");
        this.catalogModule = catalogModule;
    }

    public void overrideCheckversionModule(final Module<? extends Version> checkversionModule){
        Timber.tag(TAG).d("Override Check version Module");
        this.checkversionModule = checkversionModule;

    }

    @Override
    protected Void doInBackground(final Void... params) {
        process();
        return null;
    }

    private void countBlockingModules() {
        for (final Module module : runningModules) {
            if (module.getType().isBlocking()) {
                blockingModules++;
            }
        }
    }

    public void registerModule(final Module module) {
        // prepare always adds the catalog and check-version modules, so registering another one
        // would put a second copy in the run. Such modules are refused with a warning.
        if (module.getType().equals(ModuleType.CATALOG_TYPE) || module.getType().equals(ModuleType.CHECK_VERSION_TYPE)) {
            Timber.tag(TAG).w("Module %s or %s can't be registered, use overrides method to changes them", ModuleType.CATALOG_TYPE.getId(), ModuleType.CHECK_VERSION_TYPE.getId());
        } else {
            modules.add(module);
        }
    }

    private void process() {

        Timber.tag(TAG).d("Preparing Module Loader ...");
        prepare();

        Timber.tag(TAG).d("Launching Module Loader ...");
        perform();
    }


    private void prepare() {
        modules.add(catalogModule);
        modules.add(checkversionModule);

        runningModules = new ArrayList<>(modules);
        // compare decides the start order, so a type with order 1 starts before a type with order
        // 2.
        Collections.sort(runningModules, this);

        countBlockingModules();
    }

    private void perform() {

        // Each call makes a new iterator, which resumes at the first module not yet started
        // because started ones were removed.
        Iterator<Module> iterator = runningModules.iterator();

        if (iterator.hasNext()) {
            performRecursive(iterator.next(), iterator);
        } else if (checkIfAllBlockingModulesLoaded()) {
            triggerEndLoading();
        }
    }

    private void performRecursive(final Module module, final Iterator<Module> iterator) {

        // Removal comes first so that a later perform call, started from a callback, never starts
        // this module again.
        iterator.remove();

        Timber.tag(TAG).d("Found module [%s]", module.getType().getId());

        try {

            // Volley-backed modules get their request queued, and a null request is simply not
            // queued.
            if (module.isEnabled() && module.needVolleyRequest()) {

                BaseRequest request = module.getRequest(this);

                if (request != null) {
                    volleyRequestManager.addRequest(request);
                }
            }

            // Other enabled modules do their work inside getRequest and report through this
            // listener, so the return value is ignored.
            if (module.isEnabled() && !module.needVolleyRequest()) {
                module.getRequest(this);
            }

            if (!module.isEnabled()) {
                Timber.tag(TAG).d("Module [%s], is not enabled skipping...", module.getType().getId());
                // Counted in blockingModules, so it counts as loaded (a sequential one resumes the chain).
                if (module.getType().isBlocking()) {
                    onModuleLoaded(ModuleCallbackModelBuilder.builder().setModule(module).buildSuccess());
                }
            }

        } catch (MalformedUrlException e) {
            // The listener is alerted at once, and the walk below still continues past a
            // non-sequential module.
            Timber.tag(TAG).e(e, "Url for webservice module : %s is not correct, sending signal to try again later", module.getType().getId());
            onModuleFinishedListener.alert();
        }


        // Non-sequential modules chain directly, one recursion level per module. A sequential
        // module ends the chain here, and its callback resumes it through perform.
        if (!module.getType().isSequential() && iterator.hasNext()) {
            Timber.tag(TAG).d("Module : %s does not need for response immediately, load next module", module.getType().getId());
            performRecursive(iterator.next(), iterator);
        }

    }

    private boolean checkIfAllBlockingModulesLoaded() {
        return blockingModules.equals(moduleCallbacks.countRunnedBlockingModules());
    }

    private void triggerEndLoading() {

        if (endLoadingTriggered) {
            return;
        }
        endLoadingTriggered = true;

        // Picks one recorded response by priority. An error gives alert, a retryable one gives
        // retry, and anything else, including no response at all, gives succeed.
        Optional<ModuleCallbackModel> optionalModuleCallbackModel = moduleCallbacks.computeCallbackByPriority();

        if (optionalModuleCallbackModel.isPresent() && optionalModuleCallbackModel.get().isError()) {
            onModuleFinishedListener.alert();
        } else if (optionalModuleCallbackModel.isPresent() && optionalModuleCallbackModel.get().isRetryable()) {
            onModuleFinishedListener.retry();
        } else {
            onModuleFinishedListener.succeed();
        }

        Timber.tag(TAG).d("Trigger end loading");
    }

    /**
     * Resumes the walk after the check-version hand-off paused it, then records that module's
     * response, which onModuleLoaded did not record before returning.
     */
    public void triggerCheckVersionEnd(final ModuleCallbackModel moduleCallbackModel) {

        perform();
        onWebservicesResponse(moduleCallbackModel);
    }

    @Override
    public int compare(final Module module1, final Module module2) {
        return module1.getType().getOrder().compareTo(module2.getType().getOrder());
    }

    //---------- Callback implementation for response of modules

    @Override
    public void onModuleLoaded(final ModuleCallbackModel castedModel) {

        Timber.tag(TAG).d("Module [%s] loaded", castedModel.getModule().getType().getId());

        // A sequential response announcing an upgrade or maintenance with a known mode hands
        // control to the listener. It returns without resuming the walk or recording the response,
        // and triggerCheckVersionEnd does both later.
        if (castedModel.isSequential() &&
                castedModel.getUpgrade() != null &&
                (castedModel.getUpgrade().getHasUpgrade() || castedModel.getUpgrade().isMaintenanceMode()) &&
                !castedModel.getUpgrade().getUpgradeMode().equals(UpgradeModeEnum.unknown)) {
            onModuleFinishedListener.checkversion(castedModel);
            return;
        }

        // Denied access stops loading here. The walk is not resumed and the response is not
        // recorded, so this path sends no end result.
        if (castedModel.isSequential() &&
                castedModel.getGeorestriction() != null &&
                !castedModel.getGeorestriction().getAccess()) {
            onModuleFinishedListener.georestriction(castedModel.getGeorestriction().getMessage());
            return;
        }


        // Resumes the walk before recording the response, so the modules after a sequential one
        // start only once it has loaded.
        if (castedModel.isSequential()) {
            perform();
        }

        onWebservicesResponse(castedModel);
    }

    @Override
    public void onModuleError(final ModuleCallbackModel castedModel) {
        Timber.tag(TAG).d("Module [%s] has respond with error, sending signal to retry later.", castedModel.getModule().getType().getId());

        // A failing sequential module alerts at once and the walk is not resumed, so later modules
        // never start, but the response is still recorded.
        if (castedModel.isSequential()) {
            onModuleFinishedListener.alert();
        }

        onWebservicesResponse(castedModel);
    }

    @Override
    public void onModuleTimeout(final ModuleCallbackModel castedModel) {
        Timber.tag(TAG).d("Module [%s] has timeout, sending signal to perform retry.", castedModel.getModule().getType().getId());

        // Same as for an error, with retry in place of alert.
        if (castedModel.isSequential()) {
            onModuleFinishedListener.retry();
        }

        onWebservicesResponse(castedModel);
    }

    private void onWebservicesResponse(final ModuleCallbackModel castedModel) {

        // Each response that is recorded comes through here, so apart from perform this is where
        // the end result can fire.
        moduleCallbacks.addCallback(castedModel);

        if (checkIfAllBlockingModulesLoaded()) {
            triggerEndLoading();
        }
    }
}
