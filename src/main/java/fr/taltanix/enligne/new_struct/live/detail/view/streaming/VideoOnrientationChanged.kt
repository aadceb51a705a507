/*
 * Two argument-free callbacks, one for landscape and one for portrait.
 */
package fr.taltanix.enligne.new_struct.live.detail.view.streaming

interface VideoOnrientationChanged {
    fun onLandscape()
    fun onPortrait()
}
