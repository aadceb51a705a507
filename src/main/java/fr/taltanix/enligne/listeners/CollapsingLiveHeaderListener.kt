/*
 * Callback asking its implementer to re-check the live header.
 */
package fr.taltanix.enligne.listeners

interface CollapsingLiveHeaderListener {
    fun checkLiveHeader();
}
