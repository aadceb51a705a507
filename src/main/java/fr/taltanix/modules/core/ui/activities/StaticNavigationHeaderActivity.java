/*
 * Base for screens with a navigation drawer, whose menu and toolbar toggle are wired up in
 * initializeBaseViews. Subclasses supply the drawer layout and the menu resource, and the header
 * layout is taken from inside that drawer layout. initializeBaseViews clears and inflates the menu
 * and registers this activity as item listener. It then installs the toolbar as action bar,
 * attaches an ActionBarDrawerToggle and, when the launching intent names a selected item id,
 * checks that menu item. Back closes an open drawer before any other back handling.
 */
package fr.taltanix.modules.core.ui.activities;

import android.os.Bundle;
import android.view.Gravity;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.google.android.material.navigation.NavigationView;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.ui.layouts.HeaderLayout;
import fr.taltanix.modules.core.ui.layouts.NavigationHeaderLayout;
import fr.taltanix.modules.core.ui.views.NavigationHeaderView;

/**
 * Activity that handle a left menu fixed
 */
public abstract class StaticNavigationHeaderActivity extends HeaderActivity implements NavigationView.OnNavigationItemSelectedListener {

  /**
   * Intent extra read in initializeBaseViews as an int menu item id to mark checked.
   */
  protected static final String SELECTED_NAVIGATION_ITEM_ID_EXTRA_KEY = "fr.taltanix.modules.core.selected_navigation_item_id_Key";

  protected NavigationHeaderView navigationHeaderView = null;
  protected ActionBarDrawerToggle toggle = null;
  protected Integer currentNavigationItemId = null;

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
    if (getNavigationHeaderLayout().isDrawerOpen(Gravity.START)) {
      getNavigationHeaderLayout().closeDrawer(Gravity.START);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void initializeBaseViews() {
    // The menu is cleared before inflating, so calling this again does not duplicate items.
    populateNavigationItems();
    // we ensure Action Bar is replaced by Toolbar
    setSupportActionBar(getHeaderLayout().getToolbar());

    toggle = new ActionBarDrawerToggle(
        this, getNavigationHeaderLayout(), getHeaderLayout().getToolbar(),
        R.string.navigation_drawer_open,
        R.string.navigation_drawer_close);
    getNavigationHeaderLayout().addDrawerListener(toggle);
    // syncState aligns the toggle icon with whether the drawer is currently open or closed.
    toggle.syncState();

    // Each level is checked for null, so an intent without extras, or without this key, leaves
    // currentNavigationItemId null and nothing checked.
    if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(SELECTED_NAVIGATION_ITEM_ID_EXTRA_KEY)) {
      currentNavigationItemId = getIntent().getExtras().getInt(SELECTED_NAVIGATION_ITEM_ID_EXTRA_KEY);
      setNavigationItemSelected(currentNavigationItemId);
    }
  }

  /**
   * Add a navigation header view
   */
  protected void addNavigationHeaderView(NavigationHeaderView navigationHeaderView) {
    this.navigationHeaderView = navigationHeaderView;
    getNavigationHeaderLayout().addHeaderView(navigationHeaderView);
  }

  protected void setHeaderUsername(String userName) {
    // addNavigationHeaderView must have been called first; until then navigationHeaderView is
    // null.
    navigationHeaderView.setUserName(userName);
  }

  protected void populateNavigationItems() {
    getNavigationHeaderLayout().getNavigationView().getMenu().clear();
    getNavigationHeaderLayout().getNavigationView().inflateMenu(getMenuResource());
    getNavigationHeaderLayout().getNavigationView().setNavigationItemSelectedListener(this);
  }

  /**
   * Replaces the menu items but, unlike populateNavigationItems, does not set the item listener
   * itself.
   */
  public void inflateMenu(Integer menuResource) {
    getNavigationHeaderLayout().getNavigationView().getMenu().clear();
    getNavigationHeaderLayout().getNavigationView().inflateMenu(menuResource);
  }

  protected void setNavigationItemSelected(Integer itemId) {
    // An id that is not in the current menu is ignored instead of failing.
    if (getNavigationHeaderLayout().getNavigationView().getMenu().findItem(itemId) != null) {
      getNavigationHeaderLayout().getNavigationView().getMenu().findItem(itemId).setChecked(true);
    }
  }

  protected abstract NavigationHeaderLayout getNavigationHeaderLayout();

  protected abstract Integer getMenuResource();

  @Override
  protected HeaderLayout getHeaderLayout() {
    return getNavigationHeaderLayout().getHeaderLayout();
  }
}
