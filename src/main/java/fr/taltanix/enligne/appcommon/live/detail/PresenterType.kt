/*
 * The three presenter kinds that a live event's code can resolve to.
 */
package fr.taltanix.enligne.appcommon.live.detail

enum class PresenterType{
    IN_LINE,
    GRID,
    GENERIC,
}
