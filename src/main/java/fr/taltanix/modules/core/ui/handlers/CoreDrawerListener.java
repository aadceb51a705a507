package fr.taltanix.modules.core.ui.handlers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drawer listener that reacts to nothing by default; users override the events they need.
 */
public abstract class CoreDrawerListener implements DrawerLayout.DrawerListener {

    /**
     * All four DrawerListener methods are empty so a subclass overrides only the events it needs.
     */
    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
