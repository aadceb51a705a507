/*
 * Resolves the tracking and user repositories from DIConfig for PageTracking, then builds the
 * event page model from the event's path and teams.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.PageModel

class EventPageTracking(diConfig: DIConfig) :
        PageTracking(
            diConfig.get<TrackingContract.Repository>(),
            diConfig.get<UserContract.Repository>()
        ) {

    /**
     * Path parts and team names are only lower-cased with toLowerCase, not run through
     * ATNormalisation. Slot 9 and level2 are left as super.instantiate returns them. Teams A and B
     * give "a_vs_b".
     */
    fun get(model: EventModel) = super.instantiate().apply {
        name = "matchs::evenement"
        customVarsApp[4] = "evenement"
        customVarsApp[5] = model.path.sport.toLowerCase()
        customVarsApp[6] = model.path.category.toLowerCase()
        customVarsApp[7] = model.path.league.toLowerCase()
        customVarsApp[8] = "main"
        customVarsApp[10] = "${model.team1}_vs_${model.team2}".toLowerCase()
    }
}
