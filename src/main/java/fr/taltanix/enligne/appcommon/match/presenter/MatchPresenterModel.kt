/*
 * Pairs a match title with a mutable list of its events.
 */
package fr.taltanix.enligne.appcommon.match.presenter

import fr.taltanix.enligne.appcommon.event.common.models.EventModel

class MatchPresenterModel (
    val title: String,
    val events: MutableList<EventModel>
)
