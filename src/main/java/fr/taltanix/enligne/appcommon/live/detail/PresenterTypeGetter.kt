/*
 * Sorts a sport code string into the IN_LINE, GRID or GENERIC presenter kind, checking the in-line
 * set before the grid set.
 */
package fr.taltanix.enligne.appcommon.live.detail

internal class PresenterTypeGetter {

    private val inLineSports: Set<SportCode> = setOf(
        SportCode.FOOT,
        SportCode.RUGU,
        SportCode.RUG7,
        SportCode.RUGL,
        SportCode.HAND,
        SportCode.BASE,
        SportCode.SNOO
    )

    private val gridSports: Set<SportCode> = setOf(
        SportCode.TENN,
        SportCode.TABL,
        SportCode.BADM,
        SportCode.VOLL,
        SportCode.BEVO,
        SportCode.BASK,
        SportCode.AMFB,
        SportCode.ICEH
    )

    /**
     * This never throws. All fifteen SportCode constants are in one of the two sets, so GENERIC
     * comes only from names that valueOf rejects, such as "GOLF" or the lowercase "foot".
     */
    fun getPresenterType(string: String) : PresenterType {
        return try {
            val code = SportCode.valueOf(string)
            if (inLineSports.contains(code)) PresenterType.IN_LINE
            else if (gridSports.contains(code)) PresenterType.GRID else PresenterType.GENERIC
        } catch (error: Exception) {
            PresenterType.GENERIC
        }
    }
}
