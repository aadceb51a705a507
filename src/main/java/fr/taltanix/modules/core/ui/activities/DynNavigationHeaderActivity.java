/*
 * Fills a navigation drawer asynchronously and navigates between pages through deeplink intents.
 * initializeBaseViews starts a NavigationItemsTask, wires the toolbar's drawer toggle and reads
 * the selected item id from the launching intent. When the task reports its items,
 * onNavigationItemsComputedHandler builds the menu entries with their icons and id-tagged intents,
 * then checks the current item again. Choosing an entry always closes the drawer, and an entry for
 * another page starts its intent only once the drawer has closed. currentNavigationItemId drives
 * both the checked entry and the skipping of the page already shown.
 */
package fr.taltanix.modules.core.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.common.DeeplinksManager;
import fr.taltanix.modules.core.listeners.OnNavigationItemsComputedListener;
import fr.taltanix.modules.core.models.NavigationItemModel;
import fr.taltanix.modules.core.technical.tasks.NavigationItemsTask;
import fr.taltanix.modules.core.ui.components.NavigationItemTarget;
import fr.taltanix.modules.core.ui.handlers.CoreDrawerListener;
import fr.taltanix.modules.core.ui.layouts.HeaderLayout;
import fr.taltanix.modules.core.ui.layouts.NavigationHeaderLayout;
import fr.taltanix.modules.core.ui.views.NavigationHeaderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DynNavigationHeaderActivity extends HeaderActivity implements NavigationView.OnNavigationItemSelectedListener, OnNavigationItemsComputedListener {

    /**
     * Extra set on each menu item's intent. It carries the id of the drawer entry that launched
     * the target activity.
     */
    protected static final String SELECTED_NAVIGATION_ITEM_ID_EXTRA_KEY = "fr.taltanix.modules.core.selected_navigation_item_id_Key";

    /**
     * Stays null when the activity was not opened from a drawer entry. In that case every entry
     * with a tagged intent navigates, including the page already shown.
     */
    private Integer currentNavigationItemId = null;
    protected NavigationHeaderView navigationHeaderView = null;
    protected ActionBarDrawerToggle toggle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // closed.
        if (getNavigationHeaderLayout().isDrawerOpen(GravityCompat.START)) {
            getNavigationHeaderLayout().closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initializeBaseViews() {
        // Items arrive asynchronously, so the selection made below may find no menu item yet.
        // onNavigationItemsComputedHandler applies it again once the menu is built.
        populateNavigationItems();
        setSupportActionBar(getHeaderLayout().getToolbar());
        toggle = new ActionBarDrawerToggle(this, getNavigationHeaderLayout(),
                getHeaderLayout().getToolbar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        getNavigationHeaderLayout().addDrawerListener(toggle);
        // syncState makes the toggle's icon match whether the drawer is currently open or closed.
        toggle.syncState();

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(SELECTED_NAVIGATION_ITEM_ID_EXTRA_KEY)) {
            currentNavigationItemId = getIntent().getExtras().getInt(SELECTED_NAVIGATION_ITEM_ID_EXTRA_KEY);
            setNavigationItemSelected(currentNavigationItemId);
        }

    }

    /**
     * Add a displayable header to navigation drawer header
     *
     * @param headerView {@link NavigationHeaderView}
     */
    protected void addNavigationHeaderView(NavigationHeaderView headerView) {
        // setHeaderUsername writes to this field, so it needs this method to have been called
        // first.
        navigationHeaderView = headerView;
        getNavigationHeaderLayout().addHeaderView(navigationHeaderView);
    }

    /**
     * Set the username
     *
     * @param userName the name shown in the navigation header
     */
    protected void setHeaderUsername(String userName) {
        navigationHeaderView.setUserName(userName);
    }

    /**
     * Load the navigation drawer items asynchronously with a {@link NavigationItemsTask}
     * and listen to the selection of navigation items.
     */
    protected void populateNavigationItems() {
        new NavigationItemsTask(DynNavigationHeaderActivity.this, this).execute();

        getNavigationHeaderLayout().getNavigationView().setNavigationItemSelectedListener(this);
    }

    /**
     * Set the state of Drawer button or back button in the toolbar
     */
    public void setDrawerState(boolean enabled) {
        // Switches between the drawer icon and the Up arrow. syncState runs after each change so
        // the toolbar redraws.
        if (enabled) {
            toggle.setDrawerIndicatorEnabled(true);
            toggle.syncState();
            disableHomeAsUp();
        } else {
            toggle.setDrawerIndicatorEnabled(false);
            toggle.syncState();
            enableHomeAsUp();
        }
    }

    /**
     * Disable the drawer indicator and show the Up indicator instead
     */
    public void disableDrawerIndicator() {
        setDrawerState(false);
    }

    /**
     * Enable the drawer indicator and hide the Up indicator
     */
    public void enableDrawerIndicator() {
        setDrawerState(true);
    }

    /**
     * disable home up indicator for navigation drawer in the toolbar
     */
    public void disableHomeAsUp() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Enable home up indicator for navigation drawer in the toolbar
     */
    public void enableHomeAsUp() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Set the drawer items
     *
     * @param items the computed navigation items
     */
    @Override
    public void onNavigationItemsComputedHandler(List<NavigationItemModel> items) {
        Menu menu = getNavigationHeaderLayout().getNavigationView().getMenu();
        Map<Integer, SubMenu> menuIntegerMap = new HashMap<>();
        // The index is the menu order. A group label creates a submenu keyed by its group index,
        // and later items with that index go into it, while any other item goes to the top level.
        // Example: [label g1, item g1 id 5, item g2 id 7] gives a submenu holding 5 at order 1,
        // and 7 at the top level at order 2. An item listed before its group's label also lands at
        // the top level.
        for (int i = 0; i < items.size(); i++)  {           // the index is used as the menu order
            NavigationItemModel item = items.get(i);

            if (item.isGroupLabel()) {
                menuIntegerMap.put(item.getGroupdIndex(), menu.addSubMenu(item.getGroupdIndex(), item.getId(), i, item.getLabel()));
            } else {
                if (menuIntegerMap.containsKey(item.getGroupdIndex())) {
                    menuIntegerMap.get(item.getGroupdIndex()).add(item.getGroupdIndex(), item.getId(), i, item.getLabel());
                } else {
                    menu.add(item.getGroupdIndex(), item.getId(), i, item.getLabel());
                }

                // Menu.findItem also searches submenus, so grouped items get their icon and intent
                // too. Group labels get neither.
                MenuItem menuItem = menu.findItem(item.getId());
                populateNavigationItemIcon(item, menuItem);
                populateNavigationItemIntent(item, menuItem);
            }
        }

        if (currentNavigationItemId != null) {
            setNavigationItemSelected(currentNavigationItemId);
        }
    }

    private void populateNavigationItemIntent(NavigationItemModel item, MenuItem menuItem) {
        if (item.getLink() != null) {
            // The deeplinks manager may return no intent. The menu item then keeps a null intent,
            // and selecting it only closes the drawer.
            Intent intent = (Intent) getNavigationDeeplinksManager().getNextPage(item.getLink());

            if (intent != null) {
                // This tag is what onNavigationItemSelected checks. Intents without it read as -1
                // and are never started.
                intent.putExtra(SELECTED_NAVIGATION_ITEM_ID_EXTRA_KEY, item.getId());
            }

            menuItem.setIntent(intent);
        }
    }

    private void populateNavigationItemIcon(NavigationItemModel item, MenuItem menuItem) {
        // A local picto takes precedence. Otherwise Glide loads the bitmap from the target's URL
        // into the target, which was first given this menu item.
        if (item.getPicto() != null) {
            menuItem.setIcon(item.getPicto());
        } else {
            NavigationItemTarget target = item.getTarget();
            target.setMenuItem(menuItem);
            Glide.with(DynNavigationHeaderActivity.this)
                    .asBitmap()
                    .load(target.getUrl())
                    .into(target);
        }
    }

    /**
     * Close the drawer and, if the selected item targets another page than the current one,
     * start its intent once the drawer is closed.
     *
     * @param item the selected menu item
     * @return always <tt>true</tt>
     */
    @SuppressWarnings({"deprecation", "ConstantConditions"})
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        if (item.getIntent() != null && item.getIntent().getIntExtra(SELECTED_NAVIGATION_ITEM_ID_EXTRA_KEY, -1) != -1) {
            // Compares the selected item's menu id, not the extra, with the current id, so
            // reselecting the page already shown only closes the drawer.
            if (currentNavigationItemId == null || !currentNavigationItemId.equals(item.getItemId())) {
                // The listener removes itself, so the intent starts once and only after the drawer
                // has finished closing.
                CoreDrawerListener drawerListener = new CoreDrawerListener() {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        getNavigationHeaderLayout().removeDrawerListener(this);
                        startActivity(item.getIntent());
                    }
                };

                getNavigationHeaderLayout().addDrawerListener(drawerListener);
            }
        }

        // Runs for every selection, whether or not anything is started.
        getNavigationHeaderLayout().closeDrawer(GravityCompat.START);

        return true;
    }

    protected void setNavigationItemSelected(Integer itemId) {
        // Before the items are computed, the id may not be in the menu yet. In that case nothing
        // is checked.
        if (getNavigationHeaderLayout().getNavigationView().getMenu().findItem(itemId) != null) {
            getNavigationHeaderLayout().getNavigationView().getMenu().findItem(itemId).setChecked(true);
        }
    }

    @Override
    protected HeaderLayout getHeaderLayout() {
        return getNavigationHeaderLayout().getHeaderLayout();
    }

    protected abstract NavigationHeaderLayout getNavigationHeaderLayout();
    protected abstract DeeplinksManager<Intent> getNavigationDeeplinksManager();

}
