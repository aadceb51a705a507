/*
 * Fluent builder that gathers a menu item id, a page fragment and a click listener and passes them
 * to the BottomNavigationModel constructor; each setter returns the same builder so calls chain,
 * and unset values stay 0 or null.
 */
package fr.taltanix.modules.core.models.builders;

import fr.taltanix.modules.core.listeners.BottomNavigationClickedListener;
import fr.taltanix.modules.core.models.BottomNavigationModel;
import fr.taltanix.modules.core.ui.abstracts.CoreFragment;

public class BottomNavigationModelBuilder {

    private int menuItemId;
    private CoreFragment page;
    private BottomNavigationClickedListener clickListener;

    public BottomNavigationModelBuilder setMenuItemId(int menuItemId) {
        this.menuItemId = menuItemId;
        return this;
    }

    public BottomNavigationModelBuilder setPage(CoreFragment page) {
        this.page = page;
        return this;
    }

    public BottomNavigationModelBuilder setClickListener(BottomNavigationClickedListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Can be called repeatedly; each call builds a new model from whatever values are set at that
     * moment.
     */
    public BottomNavigationModel createBottomNavigationModel() {
        return new BottomNavigationModel(menuItemId, page, clickListener);
    }
}
