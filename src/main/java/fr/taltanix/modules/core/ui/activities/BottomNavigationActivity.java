package fr.taltanix.modules.core.ui.activities;

import android.util.SparseArray;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import fr.taltanix.modules.core.models.BottomNavigationModel;
import fr.taltanix.modules.core.ui.abstracts.CoreFragment;
import fr.taltanix.modules.core.ui.layouts.BottomNavigationLayout;
import fr.taltanix.modules.core.ui.layouts.HeaderLayout;

/**
 * An Activity with a {@link BottomNavigationView}
 */
public abstract class BottomNavigationActivity extends HeaderActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Maps menu item id to its page model. It stays null until the first registerPage call.
     */
    private SparseArray<BottomNavigationModel> navigationItems = null;

    @Override
    protected void initializeBaseViews() {
        super.initializeBaseViews();

        // The menu is inflated before the listener is bound, so selections on it reach
        // onNavigationItemSelected.
        getBottomNavigationLayout().inflateMenu(getMenu());
        bindEvents();

        // As the main activity, the header shows the logo and the cash header instead of an Up
        // arrow.
        if(setAsMainActivity()) {
            setDisplayHomeAsUpEnabled(false);
            displayHeaderLogo();
            getHeaderLayout().setCashHeaderEnabled(true);
            getHeaderLayout().initializeCashHeader();
            setDisplayCashHeader(true);
        }
    }

    /**
     * Register a page. The first registered page is displayed immediately.
     * @param bottomNavigationModel model to initialize the fragment.
     */
    protected void registerPage(BottomNavigationModel bottomNavigationModel) {
        // Only the first registered page is pushed. Later ones are just recorded, and registering
        // an existing menu id replaces its model.
        if (navigationItems == null) {

            navigationItems = new SparseArray<>();
            navigationItems.put(bottomNavigationModel.getMenuItemId(), bottomNavigationModel);

            pushFragment(bottomNavigationModel.getPage());
        } else
            navigationItems.put(bottomNavigationModel.getMenuItemId(), bottomNavigationModel);
    }

    /**
     * Bind click on an item on the {@link BottomNavigationView} to the {@link BottomNavigationView#setOnNavigationItemSelectedListener(BottomNavigationView.OnNavigationItemSelectedListener)}.
     */
    protected void bindEvents() {
        getBottomNavigationLayout().getBottomNavigationView().setOnNavigationItemSelectedListener(this);
    }

    @Override
    protected HeaderLayout getHeaderLayout() {
        return getBottomNavigationLayout().getHeaderLayout();
    }

    /**
     * disable a menu item in the bottomNavigationView.
     * @param itemMenuId The item identifier.
     */
    public void disableMenuItem(int itemMenuId) {
        setEnabledMenuItem(itemMenuId, false);
    }

    /**
     * enable a menu item in the bottomNavigationView
     * @param itemMenuId The item identifier.
     */
    public void enableMenuItem(int itemMenuId) {
        setEnabledMenuItem(itemMenuId, true);
    }

    /**
     * enabled or not a menu item in the bottomNavigationView.
     * @param menuId item menu identifier.
     * @param enabled <tt>true</tt> Enable the menu item, else <tt>false</tt>.
     */
    public void setEnabledMenuItem(int menuId, boolean enabled) {
        if (getBottomNavigationLayout() != null && getBottomNavigationLayout().getBottomNavigationView() != null) {
            MenuItem item = getBottomNavigationLayout().getBottomNavigationView().getMenu().findItem(menuId);
            if (item != null) {
                item.setEnabled(enabled);
            }
        }
    }

    /**
     * Push a page by it's menu id.
     * @param menuId identifier.
     */
    public void pushPageByMenuId(int menuId) {
        // Ids with no registered page are ignored.
        if (navigationItems != null && navigationItems.get(menuId) != null) {
            pushFragment(navigationItems.get(menuId).getPage());
        }
    }

    /**
     * You should not override this implementation, use {@link fr.taltanix.modules.core.listeners.OnBottomNavigationItemClickedHandler} instead.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Always returns true, so the item is shown as selected even when it has no registered
        // page or a null page. The click listener is only called after a non-null page has been
        // pushed.
        if (navigationItems != null && navigationItems.get(item.getItemId()) != null) {
            if (navigationItems.get(item.getItemId()).getPage() != null) {
                pushFragment(navigationItems.get(item.getItemId()).getPage());

                if(navigationItems.get(item.getItemId()).getClickListener() != null) {
                    navigationItems.get(item.getItemId())
                                   .getClickListener()
                                   .onBottomNavigationItemClickedHandler(
                                                 item.getItemId(),
                                                 getBottomNavigationLayout()
                                                       .getBottomNavigationView()
                                   );
                }
            }

        }

        return true;
    }

    protected abstract BottomNavigationLayout getBottomNavigationLayout();

    protected abstract Integer getContainer();

    protected abstract int getMenu();

    /**
     * Display a page in the container.
     * @param fragment fragment to display.
     */
    protected void pushFragment(CoreFragment fragment) {
        // When getContainer() is null, nothing is displayed. replace() removes whatever fragment
        // the container held. commit() is applied asynchronously and throws if the activity state
        // has already been saved.
        if (getContainer() != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(getContainer(), fragment, fragment.getTag());
            ft.commit();
        }
    }

    /**
     * @return <tt>true</tt> to set this activity as the activity for event of the header (ie {@link #displayHeaderLogo()}).
     * The default implementation is <tt>true</tt>.
     */
    protected boolean setAsMainActivity() { return true; }
}
