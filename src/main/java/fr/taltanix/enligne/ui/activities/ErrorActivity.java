/*
 * Shows an error screen whose content depends on an int extra stored under ERROR_TYPE.
 * ERROR_TYPE_NETWORK selects the network text, image and title; any other value selects the
 * generic service error. The retry button behaves differently in the two cases: for a network
 * error it finishes only once connectivity is back, otherwise it finishes with RESULT_OK. Closing
 * from the header reports RESULT_CANCELED. Each call to initViews sends one error trace carrying a
 * formatted error label.
 */
package fr.taltanix.enligne.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.common.AppConfiguration;
import fr.taltanix.enligne.common.Utils;
import fr.taltanix.enligne.common.atinternet.XitiEnum;
import fr.taltanix.enligne.common.atinternet.XitiManager;
import fr.taltanix.modules.core.common.Configuration;

import timber.log.Timber;

public class ErrorActivity extends AbstractHeaderActivity {

    public final static String ERROR_TYPE = "ERROR_TYPE";

    public final static int ERROR_TYPE_NETWORK = 1;

    protected TextView retryButton;
    protected TextView textView;
    protected ImageView imageView;

    protected int errorType = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // The error type must be known before the base class builds the screen
        if (intent != null && intent.getExtras() != null) {
            // An absent extra leaves errorType at 0, which falls into the generic service error
            // branch.
            errorType = intent.getExtras().getInt(ERROR_TYPE, 0);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void load() {
        super.load();
        // initViews uses textView, imageView and retryButton, which are only bound once super.load
        // has run.
        initViews();
    }

    @Override
    protected void close() {
        setResult(Activity.RESULT_CANCELED);
        super.close();
    }

    private void initViews() {
        // For example, an extra of 1 takes this branch, while 2 or no extra at all takes the else
        // branch.
        if (errorType == ERROR_TYPE_NETWORK) {
            textView.setText(R.string.error_network_text_try);
            imageView.setBackgroundResource(R.drawable.ic_error_network);

            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // While offline the tap is ignored and the screen stays open.
                    if (Utils.Companion.isConnected(ErrorActivity.this)) {
                        finish();
                    }
                }
            });

            try {
                // The tracking label is the network error title formatted with "_" and sent as
                // custom variable 5. An UnsupportedOperationException is logged and does not stop
                // the screen from being set up.
                XitiManager.INSTANCE.trace(XitiEnum.ERROR.toXitiObject().withCustomVars(5, Utils.Companion.getTrackingStringFormat(getString(R.string.error_network), "_")));
            } catch (UnsupportedOperationException ex) {
                Timber.e(ex.getMessage());
            }
        } else {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });

            try {
                // Same trace as the network branch, but with the service error title as the label.
                XitiManager.INSTANCE.trace(XitiEnum.ERROR.toXitiObject().withCustomVars(5, Utils.Companion.getTrackingStringFormat(getString(R.string.error_service), "_")));
            } catch (UnsupportedOperationException ex) {
                Timber.e(ex.getMessage());
            }
        }
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_error;
    }

    @Override public Configuration getConfiguration() {
        return new AppConfiguration(this);
    }

    @Override
    public String getTitlePage() {
        // The title is upper-cased from the string resource, so it reads the same whatever the
        // resource's case.
        if (errorType == ERROR_TYPE_NETWORK) {
            return getString(R.string.error_network).toUpperCase();
        } else {
            return getString(R.string.error).toUpperCase();
        }
    }
}
