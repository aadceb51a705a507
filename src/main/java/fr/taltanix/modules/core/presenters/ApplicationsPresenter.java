/*
 * Loads the applications list for a screen and routes the user's pick. initialize() first tries
 * the cache, then asks the catalog for the service path and queues a Volley request with this
 * presenter as callback. success() stores the answer back in the cache, turns it into items and
 * renders them. Callers set the view and withCurrentVersion before initialize(), and call pause,
 * resume and destroy from the screen's lifecycle. Every view call is skipped once the view is
 * null.
 */
package fr.taltanix.modules.core.presenters;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.google.common.base.Optional;

import fr.taltanix.modules.core.models.proxy.SimpleCatalogProxy;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.core.ui.items.ApplicationItem;
import fr.taltanix.modules.sdk.apis.SimpleApiBuilder;
import fr.taltanix.modules.sdk.callbacks.SimpleApplicationsCallback;
import fr.taltanix.modules.sdk.models.applications.Application;
import fr.taltanix.modules.sdk.models.applications.Applications;
import fr.taltanix.modules.utils.cache.JsonDataCache;
import fr.taltanix.modules.utils.common.IntentUtils;
import fr.taltanix.modules.utils.network.webservices.VolleyRequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the applications list screen its items, from the list that the applications module
 * cached or else from the catalog's applications service, and opens or downloads the application
 * that the user picks.
 */
public class ApplicationsPresenter implements SimpleApplicationsCallback {

    /**
     * Tag of every request this class queues, so pause() cancels them together. Because the tag is
     * the class name, this also cancels the requests of other instances.
     */
    private static final String TAG = ApplicationsPresenter.class.getName();

    public interface View {
        void onRenderApplications(List<ApplicationItem> applications);

        void onError();

        void onTimeout();

        void onOpenApplication(Intent intent, ApplicationItem applicationItem);

        void onDownloadApplication(ApplicationItem applicationItem);
    }

    private View view;
    private String currentVersion;
    /**
     * Set only by success() and never cleared, so once a list is shown resume() does not load
     * again.
     */
    private boolean loaded;

    public void setView(View view) {
        this.view = view;
    }

    public ApplicationsPresenter withCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
        return this;
    }

    public void initialize() {
        Applications cached = (Applications) JsonDataCache.getInstance().read(ModuleType.FDJ_APPLICATIONS_TYPE.getId());
        if (cached != null) {
            // A cache hit goes through the same path as a network answer, so it is saved again and
            // marks the list loaded.
            success(cached);
            return;
        }
        Optional<String> path = new SimpleCatalogProxy().getPathApplications(currentVersion);
        if (!path.isPresent()) {
            // With no catalog path there is no request to make, so the screen gets onError() as
            // for a failed call.
            error(new VolleyError("No applications path in the catalog"));
            return;
        }
        VolleyRequestManager.getInstance().addRequest(SimpleApiBuilder.getApplicationsJsonRequest(path.get(), this), TAG);
    }

    /**
     * Loads again a list that a pause interrupted.
     */
    public void resume() {
        if (!loaded && view != null) {
            initialize();
        }
    }

    public void pause() {
        VolleyRequestManager.getInstance().getVolleyRequestQueue().cancelAll(TAG);
    }

    public void destroy() {
        pause();
        // Without the view, answers that arrive after destroy() are ignored.
        view = null;
    }

    /**
     * Opens the application when it is installed, else its store page.
     */
    public void clickOnApplication(Context context, ApplicationItem applicationItem) {
        if (view == null) {
            return;
        }
        // The launcher value serves as the package name, both to test whether the app is installed
        // and to build the open intent.
        if (IntentUtils.isApplicationByPackageExists(context, applicationItem.getLauncher())) {
            view.onOpenApplication(IntentUtils.getOpenApplicationByPackageIntent(context, applicationItem.getLauncher()), applicationItem);
        } else {
            view.onDownloadApplication(applicationItem);
        }
    }

    @Override
    public void success(Applications response) {
        loaded = true;
        JsonDataCache.getInstance().save(ModuleType.FDJ_APPLICATIONS_TYPE.getId(), response);
        List<ApplicationItem> items = new ArrayList<>();
        // A response without apps renders an empty list rather than failing.
        if (response.getApps() != null) {
            for (Application application : response.getApps()) {
                items.add(new ApplicationItem()
                        .withImage(application.getIcon())
                        .withTitle(application.getTitle())
                        .withDescription(application.getDescription())
                        .withLauncher(application.getLauncher())
                        .withUrl(application.getStoreUrl()));
            }
        }
        if (view != null) {
            view.onRenderApplications(items);
        }
    }

    @Override
    public void error(VolleyError error) {
        if (view != null) {
            view.onError();
        }
    }

    @Override
    public void timeout() {
        if (view != null) {
            view.onTimeout();
        }
    }
}
