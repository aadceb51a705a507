/*
 * Maps a sport code string to one of four grid typos by checking fixed sport sets in order. The
 * string must exactly match a SportCode constant name, and any other input ends in
 * IllegalArgumentException(UNKNOW_TYPE).
 */
package fr.taltanix.enligne.appcommon.live.detail

internal class GameTypoGrid {

    private val tennisSports: Set<SportCode> = setOf(SportCode.TENN)
    private val sportsPlayedInSets: Set<SportCode> = setOf(
            SportCode.TABL,
            SportCode.BADM,
            SportCode.VOLL,
            SportCode.BEVO
    )
    private val sportsPlayedInQuarters: Set<SportCode> = setOf(
            SportCode.BASK,
            SportCode.AMFB)
    private val sportsPlayedInThirds: Set<SportCode> = setOf(SportCode.ICEH)

    /**
     * The catch rewraps every failure into the same message, both valueOf's own error and the
     * throw on the last branch; for example "FOOT" parses but is in no set here, so it throws.
     * gridSports in PresenterTypeGetter lists these same eight codes.
     */
    fun getTypoFor(sportCodeString: String) : Typo {
        try {
            val sportCode = SportCode.valueOf(sportCodeString)
            return if (tennisSports.contains(sportCode)) Typo.GRID_TENNIS
            else if (sportsPlayedInSets.contains(sportCode)) Typo.GRID_SET
            else if (sportsPlayedInQuarters.contains(sportCode)) Typo.GRID_QUARTER
            else if (sportsPlayedInThirds.contains(sportCode)) Typo.GRID_THIRD
            else throw IllegalArgumentException(UNKNOW_TYPE)
        } catch (error: Exception) {
            throw IllegalArgumentException(UNKNOW_TYPE)
        }
    }
}
