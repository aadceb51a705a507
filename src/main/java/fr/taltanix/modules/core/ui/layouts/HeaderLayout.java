package fr.taltanix.modules.core.ui.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.common.base.Optional;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.exceptions.ActivationNeededBeforeUseException;
import fr.taltanix.modules.core.ui.components.CashHeader;
import fr.taltanix.modules.core.ui.components.CashHeaderComponent;
import fr.taltanix.modules.core.ui.components.LockableCoordinatorLayout;
import fr.taltanix.modules.core.ui.components.floatingbutton.FloatingActionManager;

/**
 * Une implémentation de la CoordinatorLayout pour accueillir une appbar.
 */
public class HeaderLayout extends CoordinatorLayout {

    /** The content wrapper. */
    private RelativeLayout contentView = null;

    /** Le layout top de votre activité. */
    private Toolbar toolbar = null;

    private ImageView mainHeaderLogo = null;

    /** The main appbar. */
    private AppBarLayout mainAppbarLayout = null;

    /** If tabs (mutualized in an AppbarLayout). */
    private TabLayout mainTabs = null;

    /** The cash header container. */
    private FrameLayout cashHeaderContainer = null;

    /** The cash header. */
    private CashHeader cashHeader = null;

    /**
     * The fab menu.
     */
    private FloatingActionMenu actionMenu = null;

    /**
     * The single button.
     */
    private FloatingActionButton singleButton = null;

    private LockableCoordinatorLayout lockableCoordinatorLayout = null;

    /** Le cash header est activé si true. */
    private Boolean cashHeaderEnabled = false;

    /** The fabs manager, initialized on fabs enabled. */
    private FloatingActionManager floatingActionManager = null;

    /** Use fabs. */
    private Boolean useFabs = false;

    /** Si les tabs sont activées. */
    private Boolean useTabs = false;

    public HeaderLayout(Context context) {
        this(context, null);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        // The theme attribute id is passed as the default style attribute for the lookup of
        // styled values below.
        this(context, attrs, R.attr.HeaderLayoutStyle);
    }

    public HeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Init from attributes
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HeaderLayout, defStyleAttr, 0);
        // useTabs must be read before inflating because it picks which header layout is inflated.
        useTabs = typedArray.getBoolean(R.styleable.HeaderLayout_useTabs, false);
        useFabs = typedArray.getBoolean(R.styleable.HeaderLayout_useFabs, useFabs);
        int headerRes = useTabs ? R.layout.component_tabs_header : R.layout.component_header;
        // During this inflation contentView is still null, so addView puts the header's views on
        // this coordinator itself.
        LayoutInflater.from(context).inflate(headerRes, this);
        // Read after inflation, but before setCashHeaderEnabled and initializeCashHeader below,
        // which depend on it.
        cashHeaderEnabled = typedArray.getBoolean(R.styleable.HeaderLayout_enableCashHeader, cashHeaderEnabled);

        // Find
        contentView = (RelativeLayout) findViewById(R.id.navigation_header_content);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mainHeaderLogo = (ImageView) findViewById(R.id.header_main_logo);
        mainAppbarLayout = (AppBarLayout) findViewById(R.id.main_appbar);
        mainTabs = (TabLayout) findViewById(R.id.main_tabs);
        cashHeaderContainer = (FrameLayout) findViewById(R.id.cash_header_container);

        // Fab menu
        actionMenu = (FloatingActionMenu) findViewById(R.id.floating_action_menu);
        singleButton = (FloatingActionButton) findViewById(R.id.floating_action_button);
        // Found last with the fab views because the fab manager set up below needs all three.
        lockableCoordinatorLayout = (LockableCoordinatorLayout) findViewById(R.id.lockable_coordinator_layout);

        // Cash header
        setCashHeaderEnabled(cashHeaderEnabled);

        // Must run after setCashHeaderEnabled, otherwise the default component would not be added
        // to its container.
        initializeCashHeader();
        initializeFloatingActionMenu();

    }

    /**
     * Initialize floating menu.
     */
    private void initializeFloatingActionMenu() {
        // When useFabs is false the manager stays null and the fab views keep their inflated
        // state.
        if (useFabs) {
            actionMenu.setVisibility(VISIBLE);
            actionMenu.hideMenuButton(false);
            // Only the menu is used here; the single button stays hidden but keeps its space.
            singleButton.setVisibility(INVISIBLE);

            floatingActionManager = new FloatingActionManager(getContext())
                    .withActionMenu(actionMenu)
                    .withSingleButton(singleButton)
                    .withLockableView(lockableCoordinatorLayout)
                    .setup();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Null during the constructor's own inflation; afterwards every child added to this layout
        // is placed inside the content wrapper.
        if (contentView == null) { // Prevent preempted...
            super.addView(child, index, params);
        } else {
            contentView.addView(child, index, params);
        }
    }

    /** Enable or disable the cash header. */
    public void setCashHeaderEnabled(Boolean cashHeaderEnabled) {
        // Only changes the flag; the current header is not added or removed until
        // overrideCashHeaderComponent runs.
        this.cashHeaderEnabled = cashHeaderEnabled;
    }

    /**
     * Initialize the cash header.
     */
    public void initializeCashHeader() {
        // Replaces any component set earlier with a fresh default one.
        overrideCashHeaderComponent(new CashHeaderComponent(getContext()));
    }

    /** Replace the cash header, shown in its container when enabled. */
    public void overrideCashHeaderComponent(CashHeader component) {

        cashHeader = component;

        // When disabled, the component is still stored and returned by getCashHeader, but never
        // shown.
        if (cashHeaderEnabled) {
            // Clears the container first so it holds only the new component's view.
            cashHeaderContainer.removeAllViews();
            cashHeaderContainer.addView(cashHeader.getView());
        }
    }

    /** Show the cash header container when enabled. */
    public void displayCashHeaderComponent() {
        // Does nothing when disabled, so the container keeps its current visibility.
        if (cashHeaderEnabled) {
            cashHeaderContainer.setVisibility(VISIBLE);
        }
    }

    /** Hide the cash header container when enabled. */
    public void hideCashHeaderComponent() {
        if (cashHeaderEnabled) {
            cashHeaderContainer.setVisibility(GONE);
        }
    }

    /**
     * Accesseur pour le cash header.
     * @return le cash header s'il a été instancié.
     */
    public Optional<CashHeader> getCashHeader() {
        return Optional.fromNullable(cashHeader);
    }

    /**
     * Hide main logo for detail screen or others.
     */
    public void hideMainLogo() {
        mainHeaderLogo.setVisibility(GONE);
    }

    /**
     * Display the main logo and clear the toolbar titles.
     */
    public void displayMainLogo() {
        // Empty strings are set so the toolbar shows no text over the logo.
        toolbar.setSubtitle("");
        toolbar.setTitle("");
        mainHeaderLogo.setVisibility(VISIBLE);
    }

    /**
     * Accesseur pour le menu principal de l'entête.
     *
     * @return contenu principal de l'entête.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Getter for the main appbar layout in header.
     * @return the appbar.
     */
    public AppBarLayout getMainAppbarLayout() {
        return mainAppbarLayout;
    }

    /**
     * Get the main appbar tabs.
     * @return the tabs.
     */
    public TabLayout getMainTabs() {
        if (!useTabs) {
            // Thrown when useTabs is false, even though the tabs view may exist.
            throw new ActivationNeededBeforeUseException("useTabs");
        }
        return mainTabs;
    }

    /**
     * Get the main fab manager.
     * @return the manager when created and configured.
     */
    public FloatingActionManager getFloatingActionManager() {
        if (!useFabs) {
            throw new ActivationNeededBeforeUseException("useFabs");
        }

        // Can still be null if useFabs was set but the manager was not built.
        return floatingActionManager;
    }

    /**
     * Unlock the lockable coordinator layout.
     */
    public void unlock() {
        // Only unlocks; nothing in this class locks the coordinator.
        lockableCoordinatorLayout.setLocked(false);
    }
}
