/*
 * Shows a point of sale's enseigne and address in two TextViews from an inflated layout. Values
 * are held in fields and copied onto the TextViews only by initialize(), so the setters alone
 * change nothing on screen. Builder wraps the needed sequence: construct, set both values, then
 * initialize.
 */
package fr.taltanix.modules.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.taltanix.modules.core.R;

/**
 * Displays the Selling Point Details
 * This view is a custom ViewGroup composed of two views
 *
 */
public class SellingPointDetailView extends RelativeLayout {
    /**
     * Plain holders; the screen reflects them only as of the last initialize() call.
     */
    protected String address;
    protected String enseigne;

    public void setEnseigne(String enseigne) {
        this.enseigne = enseigne;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Class used to build the view in a safe way
     */
    public static class Builder {

        protected String enseigne;
        protected String address;

        public Builder withEnseigne(final String enseigne) {
            this.enseigne = enseigne;
            return this;
        }

        public Builder withAddress(final String address) {
            this.address = address;
            return this;
        }

        /**
         * No null checks: an unset value stays null, and TextView.setText(null) shows empty text.
         */
        public SellingPointDetailView build(final Context context) {
            final SellingPointDetailView view = new SellingPointDetailView(context);
            view.setEnseigne(enseigne);
            view.setAddress(address);
            // Must run after both setters; called earlier, it would display null values.
            view.initialize();
            return view;
        }
    }


    /**
     * Default constructor
     */
    public SellingPointDetailView(Context context) {
        // When built from XML, both fields stay null until the setters and initialize() are called
        // by hand.
        this(context, null);
    }

    /**
     * Constructor needed when we inflate the view from XML
     */
    public SellingPointDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SellingPointDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating here makes the children exist before initialize() looks them up.
        LayoutInflater.from(context).inflate(R.layout.view_selling_point_details, this);
    }

    /**
     * Safe to call again after new setter calls to refresh both TextViews.
     */
    public void initialize() {

        TextView enseigneView = (TextView) findViewById(R.id.selling_point_detail_enseigne);
        TextView addressView = (TextView) findViewById(R.id.selling_point_detail_address);

        enseigneView.setText(this.enseigne);
        addressView.setText(this.address);
    }
}
