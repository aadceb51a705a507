/*
 * Maps a sport code string to an in-line typo: codes in timedSports give IN_LINE_CHRONO and codes
 * in sportsPlayedInRounds give IN_LINE_ROUND.
 */
package fr.taltanix.enligne.appcommon.live.detail

internal class GameTypoInLine {

    private val timedSports: Set<SportCode> = setOf(
            SportCode.FOOT,
            SportCode.RUGU,
            SportCode.RUG7,
            SportCode.RUGL,
            SportCode.HAND)
    private val sportsPlayedInRounds: Set<SportCode> = setOf(
            SportCode.BASE,
            SportCode.SNOO)

    /**
     * A code that does not parse or is not listed, such as "TENN", ends in
     * IllegalArgumentException(UNKNOW_TYPE); inLineSports in PresenterTypeGetter lists these same
     * seven codes.
     */
    fun getTypoFor(sportCodeString: String) : Typo {
        try {
            val sportCode = SportCode.valueOf(sportCodeString)
            return if (timedSports.contains(sportCode)) Typo.IN_LINE_CHRONO
            else if (sportsPlayedInRounds.contains(sportCode)) Typo.IN_LINE_ROUND
            else throw IllegalArgumentException(UNKNOW_TYPE)
        } catch (error: Exception) {
            throw IllegalArgumentException(UNKNOW_TYPE)
        }
    }
}
