/*
 * Abstract header base: subclasses supply the user-name and app-name TextViews, and the set and
 * clear methods fill and show or hide them.
 */
package fr.taltanix.modules.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class NavigationHeaderView extends LinearLayout {


    /**
     * Must return non-null once construction finishes; every method below dereferences the result
     * directly.
     */
    protected abstract TextView getUserNameTextView();
    protected abstract TextView getAppNameTextView();

    public NavigationHeaderView(Context context) {
        // All constructors funnel into the three-argument one with defStyle 0.
        this(context, null);
    }

    public NavigationHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setUserName(String value) {

        getUserNameTextView().setText(value);
        getUserNameTextView().setVisibility(View.VISIBLE);
    }

    public void clearUserName() {
        // Only hides the view; the old text stays until the next setUserName overwrites it.
        getUserNameTextView().setVisibility(View.GONE);
    }

    public void setHeaderAppName(String value) {

        getAppNameTextView().setText(value);
        getAppNameTextView().setVisibility(View.VISIBLE);
    }

    public void clearAppName() {
        getAppNameTextView().setVisibility(View.GONE);
    }
}
