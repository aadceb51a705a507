/*
 * Asks the user about fingerprint login and returns the choice as an activity result before
 * finishing. Enable reports RESULT_OK, disable reports RESULT_CANCELED and later reports
 * RESULT_FIRST_USER, each with an empty Intent. Closing from the header is treated as later.
 */
package fr.taltanix.enligne.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import fr.taltanix.enligne.R;

public class FingerprintSettingsActivity extends AbstractHeaderActivity {

    protected View enable;
    protected TextView disable;
    protected View later;

    public void enable(View view) {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    public void disable(View view) {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    public void later(View view) {
        setResult(Activity.RESULT_FIRST_USER, new Intent());
        finish();
    }

    @Override
    public void load() {
        super.load();
        // Wrapping the label in an HTML u tag underlines it; disable must already be bound by
        // super.load.
        disable.setText(Html.fromHtml("<u>"+ getString(R.string.disable) + "</u>"));
    }

    // Closing the screen counts as choosing "later"
    @Override
    protected void close() {
        // null is passed because later ignores its view argument.
        this.later(null);
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_fingerprint;
    }

    @Override public String getTitlePage() {
        return "CONNEXION";
    }

}
