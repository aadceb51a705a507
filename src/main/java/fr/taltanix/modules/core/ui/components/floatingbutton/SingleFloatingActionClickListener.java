/*
 * Callback for taps on the standalone floating button; carries no id.
 */
package fr.taltanix.modules.core.ui.components.floatingbutton;

public interface SingleFloatingActionClickListener {

    void onSingleFloatingActionButtonClickedListener();
}
