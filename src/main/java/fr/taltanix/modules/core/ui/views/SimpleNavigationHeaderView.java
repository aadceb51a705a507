/*
 * Concrete header that inflates its own layout in the constructor and hands the two TextViews
 * found there to the base class's set and clear methods.
 */
package fr.taltanix.modules.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import fr.taltanix.modules.core.R;

/**
 * A Navigation Header View to define user name and app name
 */
public class SimpleNavigationHeaderView extends NavigationHeaderView {

    private TextView headerAppName = null;
    private TextView headerUserName;

    public SimpleNavigationHeaderView(Context context) {this(context, null);}

    public SimpleNavigationHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Every constructor ends here, so both fields are assigned before any base set or clear call
     * can run.
     */
    public SimpleNavigationHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.simple_nav_header_view, this);

        // If the layout lacks either id, the matching getter returns null and the base methods
        // throw NullPointerException.
        headerUserName = (TextView) findViewById(R.id.header_nav_username);
        headerAppName = (TextView) findViewById(R.id.header_nav_appname);
    }

    @Override
    protected TextView getUserNameTextView() {
        return headerUserName;
    }

    @Override
    protected TextView getAppNameTextView() {
        return headerAppName;
    }
}
