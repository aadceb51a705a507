/*
 * Callback receiving the id of the clicked floating menu button.
 */
package fr.taltanix.modules.core.ui.components.floatingbutton;

public interface FloatingActionClickListener {

    void onFloatingActionButtonClicked(Integer idMenuFloating);
}
