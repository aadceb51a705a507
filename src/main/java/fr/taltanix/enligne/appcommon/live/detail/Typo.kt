/*
 * maxPeriod and maxProl for each typo; GRID_TENNIS and GRID_SET hold identical pairs and differ
 * only by identity.
 */
package fr.taltanix.enligne.appcommon.live.detail

internal enum class Typo(val maxPeriod: Int, val maxProl: Int) {
    IN_LINE_CHRONO(2, 2),
    IN_LINE_ROUND(0, 1),
    GRID_TENNIS(Int.MAX_VALUE-1, 1),
    GRID_SET(Int.MAX_VALUE-1, 1),
    GRID_QUARTER(4, 1),
    GRID_THIRD(3, 1),
}
