/*
 * One league in the competition list: its name, its events in row order, and an optional sport
 * whose absence hides the header's sport fields.
 */
package fr.taltanix.enligne.appcommon.competition.presenter

import fr.taltanix.enligne.appcommon.event.common.models.EventModel

data class CompetitionPresenterModel(val name: String,
                                     val events: List<EventModel>,
                                     val sport: SportModel? = null) {
    class SportModel(val code: String,
                     val name: String)
}
