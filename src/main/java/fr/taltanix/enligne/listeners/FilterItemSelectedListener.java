/*
 * Callback for filter choices that passes the favourite toggle state and the all-enabled state as
 * booleans.
 */
package fr.taltanix.enligne.listeners;

public interface FilterItemSelectedListener {
    void onSelectFavourite(boolean isChecked);
    void onSelectAllEnabled(boolean isAllEnabled);
}
