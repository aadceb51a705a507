/*
 * Sport codes known to the live detail lookups, each with a period count and a prefix; lookups go
 * through valueOf, so names must match exactly.
 */
package fr.taltanix.enligne.appcommon.live.detail

internal enum class SportCode(val maxPeriod: Int, val prefix: String) {
    FOOT(2,""),
    RUGU(2,""),
    RUG7(2,""),
    RUGL(2,""),
    HAND(2,""),
    BASE(9,"M"),
    SNOO(0,"M"),
    TENN(0,"S"),
    VOLL(0,"S"),
    BEVO(0,"S"),
    BADM(0,"S"),
    TABL(0,"S"),
    BASK(4,"QT"),
    ICEH(3,"TT"),
    AMFB(4,"QT")
}
