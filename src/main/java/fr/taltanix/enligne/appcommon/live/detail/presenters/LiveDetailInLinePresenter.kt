/*
 * Binds an in-line live header: team names, a score line with an optional sub-score, and a time
 * label. A shoot-out period shows the last match score with the overall score in brackets. Prelive
 * events show 0 - 0 and a relative start date. For running events, round-based typos show a prefix
 * and leg number, and chrono typos show minutes, PROL or TAB.
 */
package fr.taltanix.enligne.appcommon.live.detail.presenters

import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.common.models.TimeModel
import fr.taltanix.enligne.appcommon.live.detail.GameTypoInLine
import fr.taltanix.enligne.appcommon.live.detail.SportCode
import fr.taltanix.enligne.appcommon.live.detail.Typo
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailInLineContract
import fr.taltanix.enligne.appcommon.live.list.presenters.extensions.getNbLegs
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

class LiveDetailInLinePresenter(
    diConfig: DIConfig,
    data: LiveModel
) : AbstractLiveDetailPresenter<LiveDetailInLineContract.View>(diConfig, data),
    LiveDetailInLineContract.Presenter {

    private val timeProvider: PlatformContract.TimeProvider by lazy { diConfig.get<PlatformContract.TimeProvider>() }

    override fun bindHeader() {
        view?.setTeamA(data.event.team1)
        view?.setTeamB(data.event.team2)

        // Checked before isPrelive, so a shoot-out period wins. It reads matches.last(), which
        // throws on an empty list.
        if (data.period.isPeriodTypeTab) {
            view?.setScore("${data.matches.last().a} - ${data.matches.last().b}")
            view?.setSubScore("( ${data.score.a} - ${data.score.b} )")
        }
        else if (data.isPrelive) {
            view?.setScore("0 - 0")
            view?.removeSubScore()
        }
        else {
            view?.setScore("${data.score.a} - ${data.score.b}")
            view?.removeSubScore()
        }

        if (data.isPrelive) {
            // ifBlank turns a whitespace-only start into an empty string before it is formatted.
            val date = timeProvider.getRelativeDate(data.event.start.ifBlank { "" })
            view?.setTime(date, false)
        }
        else {
            val typo = GameTypoInLine().getTypoFor(data.event.code)
            // valueOf throws IllegalArgumentException if the event code is not a SportCode
            // constant name. It runs for every typo, including chrono ones.
            val sportCode = SportCode.valueOf(data.event.code)

            when(typo) {
                Typo.IN_LINE_ROUND -> {
                    // Extra innings shows "Supp." Otherwise it shows the sport prefix plus
                    // getNbLegs of the period description capped by maxPeriod, or an empty label
                    // once the status is END_OF_EVENT.
                    if (data.period.isPeriodExtraInnings) view?.setTime("Supp.", false)
                    else view?.setTime((
                        // Status 5: nothing is shown
                        if (data.time.status != TimeModel.END_OF_EVENT) {
                            "${sportCode.prefix}${getNbLegs(data.period.desc, sportCode.maxPeriod)}"
                        }
                        else ""), false
                    )
                }

                Typo.IN_LINE_CHRONO -> {
                    // PROL is checked before TAB, and only TAB passes true as the second flag.
                    // Otherwise the label is the minute, such as "37'", and empty at END_OF_EVENT.
                    if (data.period.isPeriodTypeProl) view?.setTime("PROL", false)
                    else if (data.period.isPeriodTypeTab) view?.setTime("TAB", true)
                    else view?.setTime((
                            if (data.time.status != TimeModel.END_OF_EVENT) {
                                "${data.time.m}'"
                            }
                            else ""), false
                    )
                }

                else -> view?.setTime("", false)
            }
        }
    }
}
