/*
 * Immutable pairing of a bottom navigation menu item id with a page fragment and a listener for
 * clicks on that item.
 */
package fr.taltanix.modules.core.models;

import fr.taltanix.modules.core.listeners.BottomNavigationClickedListener;
import fr.taltanix.modules.core.ui.abstracts.CoreFragment;

/**
 * Bottom navigation model
 *
 */
public class BottomNavigationModel{

    /**
     * Bottom navigation properties
     */
    private final int menuItemId;
    private final CoreFragment page;
    private final BottomNavigationClickedListener clickListener;

    /**
     * Stores the arguments as given, with no null checks, so a null page or listener shows up only
     * when a caller uses it.
     */
    public BottomNavigationModel(int menuItemId, CoreFragment page, BottomNavigationClickedListener clickListener) {
        this.menuItemId = menuItemId;
        this.page = page;
        this.clickListener = clickListener;
    }

    public int getMenuItemId() {
        return menuItemId;
    }

    public CoreFragment getPage() {
        return page;
    }

    public BottomNavigationClickedListener getClickListener() {
        return clickListener;
    }
}
