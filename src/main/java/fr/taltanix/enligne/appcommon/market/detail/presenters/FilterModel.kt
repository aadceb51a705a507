/*
 * Holds one filter's label and selection state for display.
 */
package fr.taltanix.enligne.appcommon.market.detail.presenters

data class FilterModel(val title: String, val isSelected: Boolean)
