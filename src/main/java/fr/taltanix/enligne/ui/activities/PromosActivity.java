/*
 * Shows a promotions screen under the bottom navigation with two entries, each reachable from its
 * image or its text. initViews tags the four views "promos" or "combi" and makes the activity
 * their click listener, so onClick dispatches on the tag. Promotions open a deeplink intent; combi
 * boost opens for a result, and a RESULT_OK from it closes this screen too. onResume sends page
 * traces through XitiManager and A4SManager, and onPause dismisses the A4SManager view.
 */
package fr.taltanix.enligne.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.common.Utils;
import fr.taltanix.enligne.common.accengage.A4SManager;
import fr.taltanix.enligne.common.atinternet.XitiEnum;
import fr.taltanix.enligne.common.atinternet.XitiManager;
import fr.taltanix.enligne.deeplinks.NavigationDeeplinkEnum;

public class PromosActivity extends AbstractBottomNavigationActivity implements View.OnClickListener {

    private static final String TAG_PROMOS = "promos";
    private static final String TAG_COMBI = "combi";

    protected ImageView mPromosImage;
    protected TextView mPromosText;
    protected ImageView mCombiBoosteImage;
    protected TextView mCombiBoosteText;

    @Override
    public void onResume() {
        super.onResume();

        XitiManager.INSTANCE.trace(XitiEnum.PROMO.toXitiObject());
        // Traced on each resume, so returning from a deeplink counts the page again.
        A4SManager.Companion.getInstance().trace(this, A4SManager.A4SEnum.PAGE_PROMOTIONS);
    }

    @Override
    public void onPause() {
        super.onPause();

        A4SManager.Companion.getInstance().dismissView(this, A4SManager.A4SEnum.PAGE_PROMOTIONS);
    }

    @Override
    protected void initViews() {
        // Image and text share the same tag, so either view in a pair leads to the same
        // destination.
        mPromosImage.setOnClickListener(this);
        mPromosImage.setTag(TAG_PROMOS);
        mPromosText.setOnClickListener(this);
        mPromosText.setTag(TAG_PROMOS);
        mCombiBoosteImage.setOnClickListener(this);
        mCombiBoosteImage.setTag(TAG_COMBI);
        mCombiBoosteText.setOnClickListener(this);
        mCombiBoosteText.setTag(TAG_COMBI);
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_promos;
    }

    @Override
    public void onClick(View view) {
        // Any tag other than "promos", including "combi", takes the else branch.
        if (view.getTag().equals(TAG_PROMOS)) {
            startActivity((Intent) NavigationDeeplinkEnum.PROMOTIONS_LINK.getType().getDeeplink(this));

            XitiManager.INSTANCE.trace(XitiEnum.PROMOTIONS.toXitiObject());
        } else {
            // Request code Utils.REQUEST_EXIT must match the check in onActivityResult.
            startActivityForResult((Intent) NavigationDeeplinkEnum.COMBI_BOOST_LINK.getType().getDeeplink(this), Utils.REQUEST_EXIT);
        }
    }

    @Override
    public void showSnackBarError(boolean visibility) {
        // Snackbar error requests are turned into the activity-level error display with the same
        // visibility.
        super.showActivityError(visibility);
    }

    // Leave this screen when the combi boost screen finished successfully
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For example, a combi boost screen finishing with RESULT_OK closes this screen as well,
        // while a cancel leaves it open.
        if (requestCode == Utils.REQUEST_EXIT && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected Integer getContainer() {
        return null;
    }

    @Override
    protected int getNavigationPosition() {
        return 3;
    }
}
