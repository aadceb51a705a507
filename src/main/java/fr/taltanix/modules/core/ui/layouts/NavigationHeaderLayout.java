package fr.taltanix.modules.core.ui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import fr.taltanix.modules.core.R;

/**
 * Une implémentation du drawer avec une navigation
 */
public class NavigationHeaderLayout extends DrawerLayout {

    /** The content wrapper. */
    private HeaderLayout headerLayout = null;

    /** The header navigation. */
    private NavigationView navigationView = null;


    public NavigationHeaderLayout(Context context) {
        this(context, null);
    }

    public NavigationHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view calls addView while headerLayout is still null, so the inflated
        // children attach to the drawer itself.
        LayoutInflater.from(context).inflate(R.layout.component_navigation_header, this);

        headerLayout = (HeaderLayout) findViewById(R.id.header_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Once the header is found, later children, such as those declared inside this layout in
        // XML, go into the HeaderLayout instead of the drawer.
        if (headerLayout == null) { // Prevent preempted...
            super.addView(child, index, params);
        } else {
            headerLayout.addView(child, index, params);
        }
    }

    /**
     * Ajout d'une vue d'entête dans la navigation.
     * @param view
     */
    public void addHeaderView(View view) {
        // Does nothing when the inflated layout has no nav_view, so the header view is dropped.
        if (navigationView != null) {
            navigationView.addHeaderView(view);
        }
    }

    /**
     * Accesseur pour le header.
     * @return header.
     */
    public HeaderLayout getHeaderLayout() {
        return headerLayout;
    }

    /**
     * Accesseur pour le menu de navigation.
     * @return menu de navigation.
     */
    public NavigationView getNavigationView() {
        return navigationView;
    }
}
