/*
 * Provides the shared toolbar header for screens. load binds views, installs the toolbar as the
 * action bar and hides its home, logo and title. onResume fills the header, then sets or resets
 * the purse display (balance text plus login icon) from the state held by
 * AuthenticationDataProvider.INSTANCE. The purse is only shown when a subclass returns true from
 * isDisplayPurse. Subclasses supply getTitlePage and may override close. The purse methods and
 * initHeader read views found inside the toolbar, so they need load to have bound it first.
 */
package fr.taltanix.enligne.ui.activities;

import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.common.Utils;
import fr.taltanix.enligne.datas.AuthenticationDataProvider;
import fr.taltanix.enligne.ui.views.AutoResizeTextView;
import fr.taltanix.modules.authent.common.models.User;

public abstract class AbstractHeaderActivity extends AbstractBaseActivity {

    protected Toolbar toolbar;
    protected Unbinder mUnbinder = null;

    protected TextView purseTextView;
    protected ImageView loginView;

    private AppCompatActivity activity;

    @Override
    public void load() {
        // Kept so the anonymous click listeners in initHeader can hand the activity to Utils
        // without qualifying this.
        activity = this;

        // Fills the toolbar field through the matching ViewBinder; the returned Unbinder is kept
        // in mUnbinder.
        mUnbinder = ButterKnife.bind(this);

        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        // getToolBar returns the field bound just above, so this call has to follow
        // ButterKnife.bind or it would pass null.
        setSupportActionBar(getToolBar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header views are only looked up once an action bar exists, that is after load
        // installed the toolbar.
        if (getSupportActionBar() != null) {
            initHeader();
        }

        // The purse is shown only when a web view exists, the user is connected and a profile is
        // present; every other combination resets it.
        if (AuthenticationDataProvider.INSTANCE.getWebView() != null) {
            registerAuthentication();

            if (AuthenticationDataProvider.INSTANCE.isConnected() && AuthenticationDataProvider.INSTANCE.getProfile() != null) {
                setPurse(AuthenticationDataProvider.INSTANCE.getProfile().getUser());
            } else {
                resetPurse();
            }
        } else {
            resetPurse();
        }
    }

    /**
     * Work is posted with runOnUiThread so callers on any thread can update the header.
     * purseTextView and loginView come from initHeader, so that must have run first. When the
     * purse is not displayed, this only hides the balance.
     */
    public void setPurse(final User user) {
        if (isDisplayPurse()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    purseTextView.setVisibility(View.VISIBLE);
                    purseTextView.setText(Utils.Companion.getFormatedCash(user));

                    // The login icon reflects whether the user is confirmed, for example
                    // ic_login_confirmed for a confirmed user and ic_login_no_confirmed otherwise.
                    if (user.isConfirmed()) {
                        loginView.setImageResource(R.drawable.ic_login_confirmed);
                    } else {
                        loginView.setImageResource(R.drawable.ic_login_no_confirmed);
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    purseTextView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Unlike setPurse, this does nothing at all when isDisplayPurse is false.
     */
    public void resetPurse() {
        if (isDisplayPurse()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginView.setImageResource(R.drawable.ic_login);
                    purseTextView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing 0 for both animations cancels the slide transition when leaving the screen.
        overridePendingTransition(0, 0);
    }

    public void initHeader() {
        updateTitlePage();
        // initHeader runs on every onResume, so the close listener and the purse listeners are set
        // again each time. Here close is routed through the overridable close method rather than
        // finish.
        getToolBar().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                close();
            }
        });

        purseTextView = (TextView) getToolBar().findViewById(R.id.balance);
        loginView = (ImageView) getToolBar().findViewById(R.id.header_login);

        if (isDisplayPurse()) {
            purseTextView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.VISIBLE);

            loginView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The login icon and the balance text both send the same R.id.header_login
                    // item to the navigation handler.
                    Utils.Companion.handleClickNavigationItem(R.id.header_login, activity, null,  "");

                    if (AuthenticationDataProvider.INSTANCE.isConnected()) {
                        // Only the login icon, and only while connected, also asks the web view
                        // for the remote connection state.
                        AuthenticationDataProvider.INSTANCE.getWebView().isRemoteConnected();
                    }
                }
            });

            purseTextView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Utils.Companion.handleClickNavigationItem(R.id.header_login, activity, null,  "");
                }
            });
        } else {
            purseTextView.setVisibility(View.GONE);
            loginView.setVisibility(View.GONE);
        }
    }

    protected void updateTitlePage() {
        final AutoResizeTextView title = (AutoResizeTextView) getToolBar().findViewById(R.id.tv_title);

        title.setTextAndReAdjust(getTitlePage());
    }

    protected void close() {
        finish();
    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    /**
     * By default the purse is hidden; a subclass returns true to show the balance and the login
     * icon.
     */
    public boolean isDisplayPurse() {
        return false;
    }

    public abstract String getTitlePage();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps Android from showing an options menu for these screens.
        return false;
    }
}
