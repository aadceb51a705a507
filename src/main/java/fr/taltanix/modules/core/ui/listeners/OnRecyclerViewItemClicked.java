/*
 * Generic callback receiving a clicked entry of type T and its position.
 */
package fr.taltanix.modules.core.ui.listeners;

public interface OnRecyclerViewItemClicked<T> {
	void onItemClickedHandler(T entry , Integer position);
}
