/*
 * Lists the available services in a RecyclerView and opens the one the user taps. initialize
 * builds the adapter from getServiceModels with this fragment as click listener, picks a grid on
 * tablets or a vertical list on phones, then creates the deeplink manager. A click resolves the
 * service's link string through that manager, which returns either a fragment to push into
 * ServicesActivity or an Intent to start. onResume restores the drawer indicator and the list
 * title each time the fragment returns to the foreground.
 */
package fr.taltanix.modules.core.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.common.DeeplinksManager;
import fr.taltanix.modules.core.common.ServicesDeeplinksManager;
import fr.taltanix.modules.core.enums.ServicesEnum;
import fr.taltanix.modules.core.models.ServiceModel;
import fr.taltanix.modules.core.ui.abstracts.CoreFragment;
import fr.taltanix.modules.core.ui.activities.DynNavigationHeaderActivity;
import fr.taltanix.modules.core.ui.activities.ServicesActivity;
import fr.taltanix.modules.core.ui.adapters.ServicesAdapter;
import fr.taltanix.modules.core.ui.listeners.OnRecyclerViewItemClicked;

import java.util.List;

public class ServiceListFragment extends CoreFragment implements OnRecyclerViewItemClicked<ServiceModel> {

    /**
     * Grid columns on tablets: 3 in landscape, 2 in portrait, chosen by getNbColumn.
     */
    protected static final int NB_COL_GRID_TABLET_LANDSCAPE = 3;

    protected static final int NB_COL_GRID_TABLET_PORTRAIT = 2;

    protected RecyclerView servicesRecyclerView = null;

    /**
     * Built in initialize right after the list is set up; taps can only come once the list is
     * shown, so it is set by then.
     */
    protected DeeplinksManager<?> servicesDeeplinksManager = null;

    /*
    --------------------------------------------------------------------------
                                       UI Initializers
	--------------------------------------------------------------------------
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.view_services_list;
    }

    @Override
    protected void initialize(View view) {
        servicesRecyclerView = (RecyclerView) view.findViewById(R.id.services_list_recycler_view);

        initializeServiceList();
        buildDeeplinksManager();
    }

    /**
     * Subclasses may override to supply another DeeplinksManager; the click handler only checks
     * whether its result is a CoreFragment or an Intent.
     */
    protected void buildDeeplinksManager() {
        servicesDeeplinksManager = new ServicesDeeplinksManager(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        enableMenuIndicator();
        // Also resets the title that onItemClickedHandler changed to the service label, for
        // example when coming back from a detail page.
        setTitle(getString(R.string.services_title));
    }

    protected void initializeServiceList() {
        ServicesAdapter servicesAdapter = new ServicesAdapter(getServiceModels(), this);
        servicesRecyclerView.setAdapter(servicesAdapter);
        servicesRecyclerView.setLayoutManager(buildLayoutManager());
    }

    /**
     * Override point for the list content; the default comes from ServicesEnum.
     */
    protected List<ServiceModel> getServiceModels() {
        return ServicesEnum.getServiceModels();
    }

    protected RecyclerView.LayoutManager buildLayoutManager() {
        // The column count is read once here when the view is built; for example a tablet in
        // landscape gets a 3-column grid.
        if (isTablet()) {
            return new GridLayoutManager(getActivity(), getNbColumn());
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            return linearLayoutManager;
        }
    }

	/*
    --------------------------------------------------------------------------
				  						Lifecycle Methods.
	--------------------------------------------------------------------------
	*/

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved; the list is rebuilt from getServiceModels whenever the view is
        // initialized again.
        super.onSaveInstanceState(outState);

    }

	/*
    --------------------------------------------------------------------------
                                    Service clicked Management.
	--------------------------------------------------------------------------
	*/

    /**
     * Intercept click on a service item.
     * @param service the selected service.
     * @param position the clicked position.
     */
    @Override
    public void onItemClickedHandler(ServiceModel service, Integer position) {
        // Get service or simply open Intent from DeeplinkManager.
        Object result = servicesDeeplinksManager.getNextPage(getResources().getString(service.getLink()));

        // A fragment result is pushed only when the host is ServicesActivity; in any other host it
        // is dropped.
        if ((result instanceof CoreFragment) && (getActivity() instanceof ServicesActivity)) {
            // Set service title for drawer toolbar.
            setTitle(getResources().getString(service.getLabel()));
            ServicesActivity servicesActivity = (ServicesActivity) getActivity();
            servicesActivity.pushServiceDetailFragment(((CoreFragment) result), true);
        }

        // Checked separately from the fragment case; a result that is neither a CoreFragment nor
        // an Intent is ignored.
        if (result instanceof Intent) {
            startActivity((Intent) result);
        }
    }

	/*
    --------------------------------------------------------------------------
				  						Utility Methods
	--------------------------------------------------------------------------
	*/

    /**
     * Ask enabling of menu drawer indicator.
     */
    protected void enableMenuIndicator() {
        // Counterpart of enableHomeAsUp in ServiceDetailFragment; only DynNavigationHeaderActivity
        // hosts are asked.
        if (getActivity() instanceof DynNavigationHeaderActivity) {
            DynNavigationHeaderActivity et = (DynNavigationHeaderActivity) getActivity();
            et.enableDrawerIndicator();
        }
    }

    /**
     * Get number of column that will be used in grid layout, in case of tablet.
     *
     * @return nb column shown in tablet.
     */
    public int getNbColumn() {
        // Used only when buildLayoutManager builds a grid; for example a portrait tablet gives 2.
        return isLandscape() ? NB_COL_GRID_TABLET_LANDSCAPE : NB_COL_GRID_TABLET_PORTRAIT;
    }
}
