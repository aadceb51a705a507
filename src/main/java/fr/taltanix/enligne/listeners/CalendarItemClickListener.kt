/*
 * Callback reporting the position of a clicked calendar item.
 */
package fr.taltanix.enligne.listeners

interface CalendarItemClickListener {
    fun onItemClick(position: Int)
}
