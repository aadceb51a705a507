/*
 * Builds the page model for a live match from a LiveModel: the base model from
 * PageTracking.instantiate gets the live page name and app variables 4 to 10 filled from the
 * event's path and teams, while level2 keeps the base value 5.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.PageModel

class LivePageTracking(
    trackerRepository: TrackingContract.Repository,
    userRepository: UserContract.Repository
) : PageTracking(trackerRepository, userRepository) {

    fun get(model: LiveModel): PageModel {

        val pageModel = instantiate()
        pageModel.apply {
            this.name = "matchs::live"
            this.customVarsApp.apply {
                put(4, "live")
                // Sport, category and league are only lowercased here, not passed through
                // ATNormalisation.
                put(5, model.event.path.sport.toLowerCase())
                put(6, model.event.path.category.toLowerCase())
                put(7, model.event.path.league.toLowerCase())
                put(
                    8,
                    "Live"
                )
                // Variable 10 joins both team names, e.g. teams "A" and "B" give "a_vs_b".
                put(
                    10,
                    "${model.event.team1}_vs_${model.event.team2}".toLowerCase()
                )
            }
        }

        return pageModel
    }
}
