/*
 * Tab selection callback, plus a getter and setter for a one-time initialization flag.
 */
package fr.taltanix.enligne.listeners

interface TabLayoutListener {
    fun selectTab(position: Int)
    fun isTabInitializeOnce(): Boolean
    fun setTabInitializeOnce()
}
