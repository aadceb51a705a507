/*
 * Binds a grid-style live header: both teams with an active flag, then left, middle and right
 * score groups. The left group lists per-period scores, and the middle group shows the total,
 * tennis-formatted for tennis grids. The right group shows the shoot-out ("TAB") score when there
 * are more matches than the typo's regular plus extra periods. The grid typo comes from the event
 * code.
 */
package fr.taltanix.enligne.appcommon.live.detail.presenters

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.common.models.MatchModel
import fr.taltanix.enligne.appcommon.live.detail.GameTypoGrid
import fr.taltanix.enligne.appcommon.live.detail.Typo
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailGridContract
import fr.taltanix.enligne.appcommon.live.list.presenters.extensions.tennisPointFormat

class LiveDetailGridPresenter(
    diConfig: DIConfig,
    data: LiveModel
) : AbstractLiveDetailPresenter<LiveDetailGridContract.View>(diConfig, data),
    LiveDetailGridContract.Presenter {

    private val userRepository: UserContract.Repository by lazy { diConfig.get<UserContract.Repository>() }
    /**
     * Resolved on first use; bindScoreMiddle computes its own local copy instead of reading this
     * one.
     */
    private val typo: Typo by lazy { GameTypoGrid().getTypoFor(data.event.code) }

    override fun bindHeader() {
        val team1 = data.event.team1
        val team2 = data.event.team2

        // The active flag is true for the team equal to data.active, and false for both if neither
        // matches.
        view?.setTeamA(team1, data.active == team1)
        view?.setTeamB(team2, data.active == team2)

        bindScoreLeft()
        bindScoreMiddle()
        bindScoreRight()
    }

    private fun bindScoreLeft() {
        // Is event live ?
        if (data.isPrelive) view?.showGroupLeft(false)
        else {
            view?.showGroupLeft(true)

            // Title
            val title = when(typo) {
                Typo.GRID_QUARTER -> "QT"
                Typo.GRID_THIRD -> "TT"
                Typo.GRID_SET, Typo.GRID_TENNIS -> "S"
                else -> ""
            }

            // Scores
            val scores: List<MatchModel> = if (data.sets.isNotEmpty()) data.sets else data.matches

            (0..6).forEach { key ->
                if (typo.maxPeriod + typo.maxProl > key && scores.size > key) {
                    // Only keys below both maxPeriod + maxProl and the score count are shown. For
                    // example, maxPeriod 4, maxProl 1 and 3 scores show keys 0..2 and hide 3..6.
                    // bk marks the last shown score.
                    val bk = key == scores.size - 1
                    val nbQuarter = key + 1
                    val resultA = scores[key].a
                    val resultB = scores[key].b

                    // Scores must be numeric strings; toInt throws NumberFormatException
                    // otherwise.
                    val scoreA = resultA.toInt()
                    val scoreB = resultB.toInt()

                    // Past the regular periods the label becomes PROL. With maxPeriod 4 and the QT
                    // prefix, key 2 gives "QT3" and key 4 gives "PROL".
                    if (nbQuarter > typo.maxPeriod) view?.setLeftTitle(key, "PROL")
                    else view?.setLeftTitle(key, "$title$nbQuarter")

                    // Uses >= so a tied period highlights both sides.
                    view?.setLeftA(key, resultA, scoreA >= scoreB, bk)
                    view?.setLeftB(key, resultB, scoreB >= scoreA, bk)
                }
                else {
                    view?.hideLeft(key)
                }
            }
        }
    }

    private fun bindScoreMiddle() {
        // Hidden before the event starts, or for P2P events when the user is not connected
        if (data.isPrelive || (data.supP2P && !userRepository.isConnected())) view?.showGroupMiddle(false)
        else {
            view?.showGroupMiddle(true)

            // Shadows the lazy field with a fresh lookup for the same event code.
            val typo = GameTypoGrid().getTypoFor(data.event.code)
            val periodCount = data.matches.size

            // More matches than regular plus extra periods means a shoot-out exists. The middle
            // flag is then passed as false, and bindScoreRight shows the shoot-out score.
            val showPlus = periodCount > typo.maxPeriod + typo.maxProl

            // Score teams
            val scoreA: String
            val scoreB: String

            // Only tennis grids reformat the raw point strings through tennisPointFormat; other
            // typos show data.score as is.
            if (typo == Typo.GRID_TENNIS) {
                scoreA = tennisPointFormat(data.score.a, data)
                scoreB = tennisPointFormat(data.score.b, data)
            } else {
                scoreA = data.score.a
                scoreB = data.score.b
            }

            // Title
            val title = when(typo) {
                Typo.GRID_SET     -> "Sets"
                Typo.GRID_THIRD   -> "Score"
                Typo.GRID_TENNIS, Typo.GRID_QUARTER -> "Pts"
                else             -> ""
            }

            view?.setMiddleTitle(title)
            view?.setMiddleA(scoreA, !showPlus)
            view?.setMiddleB(scoreB, !showPlus)
        }
    }

    private fun bindScoreRight() {
        // The same threshold as showPlus. Since the size exceeds a non-negative sum, matches is
        // non-empty and last() cannot throw.
        if (data.matches.size > typo.maxPeriod + typo.maxProl) {
            view?.showGroupRight(true)
            view?.setRightTitle("TAB")
            view?.setRightA(data.matches.last().a)
            view?.setRightB(data.matches.last().b)
        }
        else view?.showGroupRight(false)
    }
}
