/*
 * Callback to show or hide bet information, given a visibility flag.
 */
package fr.taltanix.enligne.new_struct.basket.base

interface BetInformationListener {
    fun showBetInformation(show: Boolean)
}
