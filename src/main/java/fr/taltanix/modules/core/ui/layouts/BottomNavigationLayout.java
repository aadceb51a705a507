package fr.taltanix.modules.core.ui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import fr.taltanix.modules.core.R;

/**
 * Une implémentation du drawer avec une bottom bar
 *
 */
public class BottomNavigationLayout extends DrawerLayout {

    /** The content wrapper. */
    private HeaderLayout headerLayout = null;

    /** The header navigation. */
    private BottomNavigationView bottomNavigationView = null;


    public BottomNavigationLayout(Context context) {
        this(context, null);
    }

    public BottomNavigationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view calls addView while headerLayout is still null, so the inflated
        // children attach to the drawer itself.
        LayoutInflater.from(context).inflate(R.layout.component_bottom_navigation, this);

        headerLayout = (HeaderLayout) findViewById(R.id.header_layout);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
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
     * Construction d'un menu dans la navigation.
     * @param menuResourceId
     */
    public void inflateMenu(int menuResourceId) {
        // Does nothing when the inflated layout has no bottom_navigation view.
        if (bottomNavigationView != null) {
            bottomNavigationView.inflateMenu(menuResourceId);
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
    public BottomNavigationView getBottomNavigationView() {
        return bottomNavigationView;
    }
}
