/*
 * Coordinates a FloatingActionMenu and a standalone floating button. The with methods inject the
 * views, then setup() links menu toggling to locking of the LockableCoordinatorLayout. Buttons
 * built from configurations are kept in menuButtons by id, and removedButtons records which of
 * them are currently detached from the menu, so removeItemById and addItemById can hide and
 * restore a button without rebuilding it. Methods that change state return this for chaining.
 */
package fr.taltanix.modules.core.ui.components.floatingbutton;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import fr.taltanix.modules.core.ui.components.LockableCoordinatorLayout;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FloatingActionManager {

    private final Context context;

    private FloatingActionMenu actionMenu;

    private FloatingActionButton singleButton;

    /**
     * Maps id to built button; filled by addMenuButtons and never cleared, so detached buttons can
     * be re-attached later.
     */
    private final SparseArray<FloatingActionButton> menuButtons;

    /**
     * Ids detached through removeItemById; guards against removing or re-adding the same button
     * twice.
     */
    private final Set<Integer> removedButtons;

    private LockableCoordinatorLayout lockableCoordinatorLayout;

    public FloatingActionManager(Context context) {
        this.context = context;
        this.menuButtons = new SparseArray<>();
        this.removedButtons = new HashSet<>();
    }

    public FloatingActionManager withActionMenu(FloatingActionMenu fab) {
        this.actionMenu = fab;
        return this;
    }


    public FloatingActionManager withSingleButton(FloatingActionButton fab) {
        this.singleButton = fab;
        return this;
    }

    public FloatingActionManager withLockableView(LockableCoordinatorLayout view) {
        this.lockableCoordinatorLayout = view;
        return this;
    }

    /**
     * Needs withActionMenu first, since the listener is set on actionMenu;
     * lockableCoordinatorLayout is read only when the menu toggles.
     */
    public FloatingActionManager setup() {
        return resetMenuToggleListener();
    }

    public FloatingActionManager resetMenuToggleListener() {
        this.actionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean b) {
                // Locks the layout while the menu is open and unlocks it when it closes, b being
                // true on opening.
                FloatingActionManager.this.lockableCoordinatorLayout.setLocked(b);
            }
        });
        return this;
    }

    public FloatingActionMenu getActionMenu() {
        return actionMenu;
    }

    public FloatingActionButton getSingleButton() {
        return singleButton;
    }

    public FloatingActionManager addMenuButton(FloatingActionConfigure floatingActionConfigure) {
        return addMenuButtons(floatingActionConfigure);
    }

    public FloatingActionManager addMenuButtons(FloatingActionConfigure... floatingActionConfigures) {
        return addMenuButtons(Arrays.asList(floatingActionConfigures));
    }

    /**
     * Each configuration gets its own button; a duplicate id replaces the earlier map entry, yet
     * both buttons stay in the menu, so later id lookups reach only the last one.
     */
    public FloatingActionManager addMenuButtons(List<FloatingActionConfigure> floatingActionConfigures) {
        for (FloatingActionConfigure actionConfiguration : floatingActionConfigures) {
            FloatingActionButton fabBtn = FloatingActionFactory.factory(this.context).makeFloatingActionButton(actionConfiguration);
            this.menuButtons.put(actionConfiguration.getId(), fabBtn);
            this.actionMenu.addMenuButton(fabBtn);
        }
        return this;
    }

    /**
     * Clears only the menu's views; menuButtons and removedButtons keep their entries, so
     * addItemById cannot restore these buttons because their ids are not marked removed.
     */
    public FloatingActionManager removeAllButtons() {
        actionMenu.removeAllMenuButtons();
        return this;
    }

    /**
     * Example: calling removeItemById(5) twice detaches the button once; the second call finds 5
     * in removedButtons and does nothing.
     */
    public FloatingActionManager removeItemById(Integer id) {
        if (!this.removedButtons.contains(id)) {
            actionMenu.removeMenuButton(menuButtons.get(id));
            this.removedButtons.add(id);
        }
        return this;
    }

    /**
     * Re-attaches only buttons detached earlier by removeItemById; position is the index at which
     * the menu inserts the button.
     */
    public FloatingActionManager addItemById(Integer id, Integer position) {
        if (this.removedButtons.contains(id)) {
            actionMenu.addMenuButton(menuButtons.get(id), position);
            this.removedButtons.remove(id);
        }
        return this;
    }

    public FloatingActionManager addItemById(Integer id) {
        if (this.removedButtons.contains(id)) {
            actionMenu.addMenuButton(menuButtons.get(id));
            this.removedButtons.remove(id);
        }
        return this;
    }

    /**
     * Requires withSingleButton first; replaces any click listener already on the single button.
     */
    public FloatingActionManager addOnSingleButtonClickedListener(final SingleFloatingActionClickListener onClickListener) {
        this.singleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickListener.onSingleFloatingActionButtonClickedListener();
            }
        });
        return this;
    }

    /**
     * Toggle the action menu visibility, optionally animated.
     */
    public FloatingActionManager toggleActionMenu(Boolean isAnimated) {
        // Decides from whether the menu button is hidden: a hidden menu is shown, a visible one
        // hidden.
        if (actionMenu.isMenuButtonHidden()) {
            showActionMenu(isAnimated);
        } else {
            hideActionMenu(isAnimated);
        }
        return this;
    }

    public FloatingActionManager hideActionMenu(Boolean isAnimated) {
        this.actionMenu.hideMenuButton(isAnimated);
        return this;
    }

    public FloatingActionManager showActionMenu(Boolean isAnimated) {
        this.actionMenu.showMenuButton(isAnimated);
        return this;
    }


    public FloatingActionManager toggleSingleButton(Boolean isAnimated) {
        if (singleButton.isHidden()) {
            showSingleButton(isAnimated);
        } else {
            hideSingleButton(isAnimated);
        }
        return this;
    }

    public FloatingActionManager showSingleButton(Boolean isAnimated) {
        this.singleButton.show(isAnimated);
        return this;
    }

    public FloatingActionManager hideSingleButton(Boolean isAnimated) {
        this.singleButton.hide(isAnimated);
        return this;
    }

    /**
     * Collapses the expanded menu items; hiding the menu button itself is left to hideActionMenu.
     */
    public FloatingActionManager closeActionMenu(Boolean isAnimated) {
        this.actionMenu.close(isAnimated);
        return this;
    }

    /**
     * Getter for the isOpened state
     */
    public Boolean isActionMenuOpened() {
        return this.actionMenu.isOpened();
    }
}
