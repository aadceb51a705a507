/*
 * Flattens the cached CMS menu into a list of navigation items on a background thread and hands
 * the list to the listener when done. A menu with submenus becomes a group header followed by one
 * item per submenu, all sharing one group index. A menu without submenus becomes a single item
 * carrying its link and icon. Icons come straight from the image cache when present; otherwise the
 * item gets a target built from the resources, the cache and the picture key.
 */
package fr.taltanix.modules.core.technical.tasks;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import fr.taltanix.modules.core.listeners.OnNavigationItemsComputedListener;
import fr.taltanix.modules.core.models.NavigationItemModel;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.core.ui.components.NavigationItemTarget;
import fr.taltanix.modules.sdk.models.cms.Cms;
import fr.taltanix.modules.sdk.models.cms.Menu;
import fr.taltanix.modules.utils.cache.ImageDataCache;
import fr.taltanix.modules.utils.cache.JsonDataCache;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class NavigationItemsTask extends AsyncTask<Void, Void, List<NavigationItemModel>> {

    private static final String TAG = NavigationItemsTask.class.getName();

    private final Context context;
    private final ImageDataCache imageDataCache;
    private final OnNavigationItemsComputedListener listener;

    public NavigationItemsTask(final Context context, final OnNavigationItemsComputedListener listener) {
        this.context = context;
        this.listener = listener;
        imageDataCache = new ImageDataCache(context);
    }

    @Override
    protected List<NavigationItemModel> doInBackground(final Void... params) {

        Timber.tag(TAG).d("populateNavigationItems");

        List<NavigationItemModel> navigationMenus = new ArrayList<>();

        // Without a cached CMS the result is an empty list, not null.
        if (JsonDataCache.getInstance().containsKey(ModuleType.CMS_TYPE.getId())) {

            Cms cms = (Cms) JsonDataCache.getInstance().read(ModuleType.CMS_TYPE.getId());

            // For menus A (no submenus), B (two submenus) and C, the ids run A=0, B=1, B's
            // submenus 2 and 3, then C=4. A and B's group share index 0 and C gets 1, because
            // idGroup advances only after a group.
            int idMenu = 0;
            int idGroup = 0;

            for (Menu menu : cms.getMenu()) {

                NavigationItemModel navigationItemModel = new NavigationItemModel();
                navigationItemModel.setId(idMenu);
                navigationItemModel.setLabel(menu.getLabel());

                if (menu.getSubMenu() != null && !menu.getSubMenu().isEmpty()) {
                    // Headers get no link and no icon; they only label their group.
                    navigationItemModel.setGroupLabel(true);
                    navigationItemModel.setGroupdIndex(idGroup);
                    navigationMenus.add(navigationItemModel);

                    for (Menu subMenu : menu.getSubMenu()) {
                        // The pre-increment gives each submenu the next id after its header, and
                        // the idMenu++ below then moves past the last submenu.
                        NavigationItemModel subNavigationItemModel = createSubNavigationMenuModel(++idMenu, idGroup, subMenu);
                        navigationMenus.add(subNavigationItemModel);
                    }

                    idGroup++;
                } else {
                    navigationItemModel.setGroupdIndex(idGroup);
                    navigationItemModel.setLink(menu.getLink());

                    populateIcon(menu, navigationItemModel);
                    navigationMenus.add(navigationItemModel);
                }

                idMenu++;
            }
        }

        return navigationMenus;
    }


    private NavigationItemModel createSubNavigationMenuModel(final int idMenu, final int idGroup, final Menu menu) {

        NavigationItemModel subNavigationItemModel = new NavigationItemModel();
        subNavigationItemModel.setId(idMenu);
        subNavigationItemModel.setLabel(menu.getLabel());
        subNavigationItemModel.setLink(menu.getLink());
        subNavigationItemModel.setGroupdIndex(idGroup);

        populateIcon(menu, subNavigationItemModel);

        return subNavigationItemModel;
    }

    private void populateIcon(final Menu menu, final NavigationItemModel navigationItemModel) {
        // The cache key is the menu's off picture. A hit sets a drawable now, and a miss sets a
        // target instead of a picture.
        if (imageDataCache.containsKey(menu.getPictoOff())) {
            navigationItemModel.setPicto(new BitmapDrawable(context.getResources(), imageDataCache.read(menu.getPictoOff())));
        } else {
            navigationItemModel.setTarget(new NavigationItemTarget(context.getResources(), imageDataCache, menu.getPictoOff()));
        }
    }

    @Override
    protected void onPostExecute(final List<NavigationItemModel> navigationItemModels) {
        // Runs on the main thread, where AsyncTask delivers the result; with no listener the list
        // is dropped.
        if (listener != null) {
            listener.onNavigationItemsComputedHandler(navigationItemModels);
        }
    }
}
