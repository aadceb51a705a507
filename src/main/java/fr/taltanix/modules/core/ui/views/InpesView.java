package fr.taltanix.modules.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.presenters.InpesPresenter;

import timber.log.Timber;

/**
 * Image banner hidden until onStart; the presenter supplies the drawable.
 */
public class InpesView extends RelativeLayout implements InpesPresenter.View {

    private static final String TAG = InpesView.class.getName();

    /**
     * Sentinel drawable id; updates carrying it are logged and ignored.
     */
    protected static final int INVALID_RESOURCE_ID = -1;

    /**
     * Holds the inpes image view
     */
    protected ImageView mInpesImageView;

    /**
     * Holds a reference of current context
     */
    protected Context mContext;

    /**
     * Default constructor
     */
    public InpesView(Context context) {
        super(context);

        initialize(context);
    }

    /**
     * Constructor used while inflating a Layout file
     */
    public InpesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context);
    }

    /**
     * Shows the inpes view
     */
    @Override
    public void onStart() {

        setVisibility(View.VISIBLE);
    }

    /**
     * Updates the current inpes image
     */
    @Override
    public void onUpdateInpesMessage(int resourceDrawable) {

        // Check given variables validity
        if (resourceDrawable == InpesView.INVALID_RESOURCE_ID) {
            Timber.tag(TAG).e("mInpesImageView has an invalid value");
            return;
        }

        // Check if widget is available to perform actions on
        if (!checkInpesImageViewAvailability()) {
            // Returns silently here because the check already logged the error.
            return;
        }

        Timber.tag(TAG).d("updateInpesMessage");

        // Update inpes resource drawable
        mInpesImageView.setImageResource(resourceDrawable);
    }

    /**
     * Initialize the current view
     */
    protected void initialize(Context context) {

        // Save current context
        mContext = context;

        // Populate layout hierarchy
        inflate(context, getLayoutId(), this);

        // Populate layout parameters
        mInpesImageView = (ImageView) findViewById(R.id.inpes_image_view);

        // By default do not show the inpes
        setVisibility(View.GONE);
    }

    /**
     * Checks if mInpesImageView is available to perform action on
     * @return boolean
     * @hide
     */
    protected boolean checkInpesImageViewAvailability() {
        // Protects against subclass layouts from getLayoutId that lack inpes_image_view.
        if (mInpesImageView == null) {
            Timber.tag(TAG).e("could not perform action, element is null");
            return false;
        }
        return true;
    }

    /**
     * Layout id
     * Per default, if we call this method, we should provide the default layout id
     *
     * @return Integer
     * @hide
     */
    protected Integer getLayoutId() {

        // Subclasses can override this to inflate another layout containing inpes_image_view.
        return R.layout.view_inpes;
    }
}
