/*
 * Base activity for screens that share a toolbar header, a bottom tab bar, a collapsing app bar
 * and a sticky error banner. load binds the views through ButterKnife, sets up the header and the
 * four tabs, attaches the app bar listener and the retry button, and calls the subclass's
 * initViews last; the other methods read fields that load sets. onResume refreshes the purse area
 * from AuthenticationDataProvider and restores the selected tab from a position shared by all
 * instances. The app bar listener keeps appBarLayoutCollapsed current, and onTabSelected uses it
 * to expand the app bar when the current tab is chosen again while collapsed.
 */
package fr.taltanix.enligne.ui.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.common.AppApplication;
import fr.taltanix.enligne.common.Utils;
import fr.taltanix.enligne.common.atinternet.XitiEnum;
import fr.taltanix.enligne.common.atinternet.XitiManager;
import fr.taltanix.enligne.datas.AuthenticationDataProvider;
import fr.taltanix.enligne.deeplinks.NavigationDeeplinkEnum;
import fr.taltanix.enligne.listeners.AppBarStateChangeListener;
import fr.taltanix.enligne.new_struct.historic.viewpager.HistoricActivity;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.enligne.technical.proxies.CatalogProxy;
import fr.taltanix.enligne.ui.views.NumberedFloatingActionButton;
import fr.taltanix.enligne.ui.views.bottomnavigation.BottomNavigation;
import fr.taltanix.enligne.ui.views.bottomnavigation.BottomNavigationItem;
import fr.taltanix.enligne.ui.views.bottomnavigation.notification.Notification;
import fr.taltanix.modules.authent.common.models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract Activities defining bottomNavigation
 */
public abstract class AbstractBottomNavigationActivity extends AbstractBaseActivity implements BottomNavigation.OnTabSelectedListener {

    /**
     * Bottom View
     */
    protected BottomNavigation bottomNavigationView;

    protected Toolbar toolbar;

    /**
     * Both flags are set true in onResume and false in onPause, and each is cleared after its
     * first trace, so each error kind is traced at most once per resume.
     */
    protected boolean traceError = true;
    protected boolean traceNetworkError = true;

    protected View snackbar;

    protected TextView purseTextView;
    protected ImageView loginView;
    protected TextView myBets;
    protected NumberedFloatingActionButton basket;
    protected Unbinder mUnbinder = null;
    private View separator;
    private ImageView logoImage;
    private boolean isEvent = false;

    /**
     * Set to this in load and passed to the navigation helper and the history intent, so it is
     * null before load runs.
     */
    private AppCompatActivity activity;
    /*static Var*/
    private static final String HOME_FRAGMENTS_TAG = "HomeFragmentsTag";
    /**
     * Static, so it is shared across all instances: a screen whose getNavigationPosition returns
     * -1 keeps the tab of the last screen that had one, e.g. Home at 0 followed by a -1 screen
     * still highlights tab 0.
     */
    protected static int currentNaviagtionPosition = 0;

    protected AppBarLayout appBarLayout;
    protected boolean appBarLayoutCollapsed = false;

    /**
     * Scroll Listener to know if appBarLayout is collapsed
     */
    protected AppBarStateChangeListener mAppBarStateChangeListener = new AppBarStateChangeListener() {

        // Starts at 0, so the first nonzero offset counts as a change and hides the error banner.
        int mCurreVerticalOffset;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            super.onOffsetChanged(appBarLayout, verticalOffset);
            // Only an offset of exactly 0 counts as expanded; a partly scrolled bar at e.g. -40 is
            // already treated as collapsed.
            if (verticalOffset == 0) {
                appBarLayoutCollapsed = false;
            } else {
                appBarLayoutCollapsed = true;
            }
            if (getSwipeRefreshLayout() != null) {
                // Pull-to-refresh is enabled only while the app bar is fully expanded.
                getSwipeRefreshLayout().setEnabled(!appBarLayoutCollapsed);
            }
            // The banner is hidden only when the offset actually moves, not on repeated calls with
            // the same value.
            if (mCurreVerticalOffset != verticalOffset) {
                mCurreVerticalOffset = verticalOffset;
                hideSnackBarError();
            }
        }

        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            switch (state){
                case COLLAPSED:
                case COLLAPSING:
                    appBarLayoutCollapsed = true;
                    break;
                case EXPANDED:
                case EXPANDING:
                    appBarLayoutCollapsed = false;
                    break;
                // Any state other than the four above leaves the flag unchanged and only hides the
                // banner.
                default:
                    hideSnackBarError();
                    break;
            }
        }
    };

    /**
     * Indicate position to display selected
     *
     * @return Position in bottomNavigationBarView
     */
    protected abstract int getNavigationPosition();

    /**
     * FragmentContainer : Container of your content
     *
     * @return FragmentContainer.
     */
    protected abstract Integer getContainer();

    /**
     * Init views specifics to your classes. Called when Activity is binded
     */
    protected abstract void initViews();


/*______________________________________________________________
                        LIFE CYCLE
__________________________________________________________________
*/

    @Override
    public void load() {
        activity = this;
        // Fills bottomNavigationView and toolbar through the generated view binder; toolbar is
        // required there, which is why the next lines can use it without a null check.
        mUnbinder = ButterKnife.bind(this);
        // The basket button is optional in the layout, hence the null checks before bindPresenter
        // and unbindPresenter.
        basket = (NumberedFloatingActionButton) findViewById(R.id.fab_basket);

        toolbar.setTitle(getString(R.string.common_back));
        setSupportActionBar(getToolBar());
        // The header views and the logo are looked up and configured only when an action bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            initHeader();
            displayLogo();
        }

        // Adds the tab items and registers this activity as the tab listener.
        initBottomNavigationView();

        if (basket != null) {
            basket.bindPresenter();
        }

        // Manage Appbar collapsed
        appBarLayout = findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(mAppBarStateChangeListener);
        }

        // Update Calendar Notification
        onUpdateCalendarNotification(AppApplication.Companion.getLiveNumber());

        // Place the refresh indicator below the toolbar
        if (getSwipeRefreshLayout() != null) {
            // Posting runs after layout so getHeight is measured; a 56 px toolbar gives a spinner
            // start of 56 and an end of 112.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    int paddingSwipe = toolbar.getHeight();
                    getSwipeRefreshLayout().setProgressViewOffset(false, paddingSwipe, (paddingSwipe * 2));
                }
            });
        }
        // Overridable lookup of the banner; the listener below needs the result to be non-null and
        // to contain the retry button.
        initSnackbar();
        (snackbar.findViewById(R.id.sla_retry_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickRetrySnackbar();
            }
        });
        // Called last so subclasses find the bound views, header and banner already set up.
        initViews();
    }


    protected void initSnackbar() {
        snackbar = findViewById(R.id.error_sticky);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no WebView in the provider the purse is always reset, whatever the connection
        // state.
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

        if (bottomNavigationView != null) {
            // -1 means the screen has no tab of its own; otherwise its position becomes the shared
            // one.
            if (getNavigationPosition() > -1) {
                currentNaviagtionPosition = getNavigationPosition();
                bottomNavigationView.setCurrentItem(getNavigationPosition(), false);
            } else {
                bottomNavigationView.setCurrentItem(currentNaviagtionPosition, false);
            }
        }
        // Re-arms error tracing that onPause turned off.
        traceError = true;
        traceNetworkError = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (basket != null) {
            basket.unbindPresenter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing 0 for both animations disables the transition when this screen is left.
        overridePendingTransition(0, 0);
        traceError = false;
        traceNetworkError = false;
    }


/*______________________________________________________________
                        EVENTS
__________________________________________________________________
*/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is displayed.
        return false;
    }

    @Override
    public boolean onTabSelected(int i, boolean b) {
        // If current Tab is selected again while the app bar is collapsed --> move to the top of the page
        if (getNavigationPosition() > -1
                && b && appBarLayoutCollapsed) {
            moveUp();
            return false;
        }
        // Index i matches the order of getBottomNavigationItemList, and the item's link plus the
        // container and tag decide where the helper navigates; its result is returned.
        return Utils.Companion.handleClickNavigationItem(getBottomNavigationView().getItems().get(i).getLink(), activity, getContainer(), HOME_FRAGMENTS_TAG);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Falls back to the superclass when the helper does not handle the item id.
        return Utils.Companion.handleClickNavigationItem(item.getItemId(), activity, getContainer(), HOME_FRAGMENTS_TAG) || super.onOptionsItemSelected(item);
    }

    /**
     * Show logo ?
     *
     * @return True is logo is visible
     */
    protected boolean isDisplayLogo() {
        // Subclasses return false to hide the toolbar logo.
        return true;
    }

    public void displayLogo() {
        if (logoImage != null) {
            if (isDisplayLogo()) {
                logoImage.setVisibility(View.VISIBLE);
            } else {
                logoImage.setVisibility(View.GONE);
            }
        }

    }
/*______________________________________________________________
                        HEADER
__________________________________________________________________
*/

    protected boolean isDisplayPurse() {
        // When false, initHeader installs no click listeners and setPurse hides the purse,
        // separator and bets views.
        return true;
    }

    public void initHeader() {

        // All header views live inside the toolbar, so they are looked up from it rather than from
        // the whole layout.
        logoImage = getToolBar().findViewById(R.id.tma_logo);
        purseTextView = getToolBar().findViewById(R.id.purse_textview);
        loginView = getToolBar().findViewById(R.id.hp_iv_authentication);
        myBets = getToolBar().findViewById(R.id.mybets_textview);
        separator = getToolBar().findViewById(R.id.purse_separator);
        if (isDisplayPurse()) {

            if(isEvent){
                loginView.setImageResource(R.drawable.ic_login_white);
            }

            loginView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On the home screen, onCookieMonsterCloseClick is called first when its
                    // presenter exists, before the authentication screen opens.
                    if (AbstractBottomNavigationActivity.this instanceof HomeActivity) {
                        if (((HomeActivity) AbstractBottomNavigationActivity.this).getMCookieMonsterPresenter() != null) {
                            ((HomeActivity) AbstractBottomNavigationActivity.this).onCookieMonsterCloseClick(view);
                        }
                    }
                    // Request code 0; onActivityResult only forwards to the superclass.
                    startActivityForResult(new Intent(AbstractBottomNavigationActivity.this, AuthenticationActivity.class), 0);
                    if (AuthenticationDataProvider.INSTANCE.isConnected()) {
                        AuthenticationDataProvider.INSTANCE.getWebView().isRemoteConnected();
                    }
                }
            });

            purseTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The purse click reuses the authentication icon's id, so it follows the same
                    // navigation path as that item.
                    Utils.Companion.handleClickNavigationItem(R.id.hp_iv_authentication, activity, getContainer(), HOME_FRAGMENTS_TAG);
                    if (AuthenticationDataProvider.INSTANCE.isConnected()) {
                        AuthenticationDataProvider.INSTANCE.getWebView().isRemoteConnected();
                    }
                }
            });

            myBets.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The CatalogProxy flag chooses between the historic deeplink intent and the
                    // newer HistoricActivity.
                    if (new CatalogProxy().isLegacyGameHistory()) {
                        Intent myIntent = (Intent) NavigationDeeplinkEnum.findByPath(NavigationDeeplinkEnum.HISTORIC_LINK.getDeeplink()).getType().getDeeplink(AbstractBottomNavigationActivity.this);
                        startActivity(myIntent);
                    } else {
                        startActivity(HistoricActivity.Companion.createIntent(activity));
                    }
                }
            });
        }
    }

    // Android Life Cycle
    // -----------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


/*______________________________________________________________
                        BOTTOM_NAVIGATION
__________________________________________________________________
*/

    /**
     * BottomNavigationView getter
     */
    public BottomNavigation getBottomNavigationView() {
        return bottomNavigationView;
    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    public void initBottomNavigationView() {
        if (bottomNavigationView != null) {
            bottomNavigationView.addItems(getBottomNavigationItemList());
            bottomNavigationView.setOnTabSelectedListener(this);
        }
    }

    public void setPurse(final User user) {
        if (isDisplayPurse()) {
            // Posted to the UI thread so callers may invoke it from any thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myBets.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.VISIBLE);
                    purseTextView.setVisibility(View.VISIBLE);
                    purseTextView.setText(Utils.Companion.getFormatedCash(user));
                    // The login icon reflects whether the user's account is confirmed.
                    if (user.isConfirmed()) {
                        loginView.setImageResource(R.drawable.ic_login_confirmed);
                    } else {
                        loginView.setImageResource(R.drawable.ic_login_no_confirmed);
                    }
                }
            });
        } else {
            // With the purse disabled only the three purse views are hidden; the login icon is
            // left unchanged.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    purseTextView.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                    myBets.setVisibility(View.GONE);
                }
            });
        }

    }

    public void resetPurse() {
        // Does nothing when the purse is not displayed; otherwise restores the plain login icon
        // and hides the purse views.
        if (isDisplayPurse()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginView.setImageResource(R.drawable.ic_login);
                    purseTextView.setVisibility(View.GONE);
                    myBets.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                }
            });
        }

    }


    protected List<BottomNavigationItem> getBottomNavigationItemList() {
        // Order matters: index 1 is the calendar item that onUpdateCalendarNotification badges,
        // and the sports item has a single icon instead of an off/on pair.
        List<BottomNavigationItem> items = new ArrayList<>();

        items.add(new BottomNavigationItem(R.string.menu_home, R.drawable.home_off, R.drawable.home_on, NavigationDeeplinkEnum.HOME_LINK.getDeeplink()));
        items.add(new BottomNavigationItem(R.string.menu_calendar, R.drawable.calendar, R.drawable.calendar_full, NavigationDeeplinkEnum.SCHEDULE_LINK.getDeeplink()));
        items.add(new BottomNavigationItem(R.string.menu_sports, R.drawable.sports, NavigationDeeplinkEnum.SPORTS_LINK.getDeeplink()));
        items.add(new BottomNavigationItem(R.string.menu_promos, R.drawable.promos, R.drawable.promos_full, NavigationDeeplinkEnum.MENU_PROMO_LINK.getDeeplink()));

        return items;
    }

    public void onUpdateCalendarNotification(int numberOfLiveOffers) {
        if (bottomNavigationView != null) {
            // Stored globally so later screens show the same count in load; 3 gives the text "3",
            // while 0 or less gives an empty badge.
            AppApplication.Companion.setLiveNumber(numberOfLiveOffers);
            Notification notification = new Notification.Builder()
                    .setText(numberOfLiveOffers > 0 ? String.valueOf(numberOfLiveOffers) : "")
                    .setTextColor(ContextCompat.getColor(this, R.color.corpo_red))
                    .build();
            // Index 1 targets the calendar tab from getBottomNavigationItemList.
            bottomNavigationView.setNotification(notification, 1);
        }
    }


/*______________________________________________________________
                        NETWORK
______________________________________________________________*/

    public void showSnackBarError(boolean isNetworkError) {
        // A network error hides the retry button, while a service error shows it and routes taps
        // to onClickRetrySnackbar.
        if (isNetworkError) {
            snackbar.findViewById(R.id.sla_retry_button).setVisibility(View.GONE);
            ((TextView) snackbar.findViewById(R.id.sla_text)).setText(getString(R.string.error_network_text));
            snackbar.findViewById(R.id.sla_image).setBackgroundResource(R.drawable.ic_error_network_small);
            if (traceNetworkError) {
                // Traced once, then the flag is cleared until the next onResume.
                XitiManager.INSTANCE.trace(XitiEnum.ERROR.toXitiObject().withCustomVars(5, Utils.Companion.getTrackingStringFormat(getString(R.string.error_network), "_")));
                traceNetworkError = false;
            }
        } else {
            snackbar.findViewById(R.id.sla_retry_button).setVisibility(View.VISIBLE);
            ((TextView) snackbar.findViewById(R.id.sla_text)).setText(getString(R.string.error_message));
            snackbar.findViewById(R.id.sla_image).setBackgroundResource(R.drawable.ic_error);
            if (traceError) {
                XitiManager.INSTANCE.trace(XitiEnum.ERROR.toXitiObject().withCustomVars(5, Utils.Companion.getTrackingStringFormat(getString(R.string.error_service), "_")));
                traceError = false;
            }
        }
        // Shown in both cases after its text and icon are set; hideSnackBarError reverses this.
        snackbar.setVisibility(View.VISIBLE);

    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Default is no refresh layout; subclasses that return one get the spinner offset from
        // load and the enable toggling from the app bar listener.
        return null;
    }


    public void hideSnackBarError() {
        // The banner must already be set by load, since the app bar listener calls this on every
        // offset change.
        if (snackbar.getVisibility() == View.VISIBLE) {
            snackbar.setVisibility(View.GONE);
        }
    }


    /**
     * Default retry only hides the banner; subclasses override it to reload their content.
     */
    protected void onClickRetrySnackbar() {
        hideSnackBarError();
    }

    protected void moveUp() {
        if (appBarLayout != null) {
            // Only expands the app bar; list content is scrolled separately through
            // moveToTopForRecyclerView.
            appBarLayout.setExpanded(true);
        }
    }

    protected void moveToTopForRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            // Stopping the current fling first keeps it from carrying the list away again after
            // the jump.
            recyclerView.stopScroll();
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            } else {
                // Any other layout manager just brings position 0 into view rather than aligning
                // it to the top with zero offset.
                recyclerView.getLayoutManager().scrollToPosition(0);
            }

        }
    }

}
