package fr.taltanix.modules.core.listeners;

import fr.taltanix.modules.core.models.NavigationItemModel;

import java.util.List;

/**
 * OnNavigationItemsComputedListener
 * <p>
 * Called when navigation items have been computed
 */
public interface OnNavigationItemsComputedListener {

    /**
     * Handler
     */
    void onNavigationItemsComputedHandler(List<NavigationItemModel> navigationItems);
}
