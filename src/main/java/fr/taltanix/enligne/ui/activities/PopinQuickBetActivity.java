/*
 * Shows the quick bet tutorial popin under the shared header and finishes with RESULT_OK when the
 * activate button is tapped or RESULT_CANCELED when the cancel button is tapped. The two buttons
 * are found with findViewById after super.load has set up the header, not through a view binder.
 * The title is the quick bet string upper-cased.
 */
package fr.taltanix.enligne.ui.activities;

import android.app.Activity;
import android.view.View;

import fr.taltanix.enligne.R;

public class PopinQuickBetActivity extends AbstractHeaderActivity {

    @Override public String getTitlePage() {
        return getString(R.string.title_quickbet).toUpperCase();
    }

    @Override public Integer getLayoutId() {
        return R.layout.popin_quickbet_tuto;
    }

    @Override
    public void load() {
        super.load();
        findViewById(R.id.popin_quickbet_tuto_cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        findViewById(R.id.popin_quickbet_tuto_activate).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
