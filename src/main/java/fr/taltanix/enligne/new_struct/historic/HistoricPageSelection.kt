/*
 * Callbacks a paged host calls when this page becomes shown or hidden.
 */
package fr.taltanix.enligne.new_struct.historic

interface HistoricPageSelection {
    fun onPageSelected()
    fun onPageUnselected()
}
