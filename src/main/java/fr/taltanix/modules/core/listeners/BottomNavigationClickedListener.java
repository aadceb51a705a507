package fr.taltanix.modules.core.listeners;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Bottom navigation clicked listener
 *
 */
public interface BottomNavigationClickedListener {

    /**
     * Event handler on bottom navigation clicked
     *
     * @param menuItemId        The menu item ID which create this event
     * @param bottomNavigation  The bottom navigation bar
     */
    void onBottomNavigationItemClickedHandler(int menuItemId, BottomNavigationView bottomNavigation);
}
