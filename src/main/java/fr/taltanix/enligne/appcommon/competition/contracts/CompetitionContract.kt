/*
 * Defines the contracts for a competition list screen, which shows events grouped under league
 * sections with an optional sport header. The view is told to refresh or show an error, while the
 * presenter answers row counts and row types and binds headers and events. The interactor returns
 * competition models that are already grouped. The repository returns the flat event list behind
 * them.
 */
package fr.taltanix.enligne.appcommon.competition.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.competition.presenter.CompetitionPresenterModel
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract
import fr.taltanix.enligne.appcommon.helpers.PselResult

interface CompetitionContract {

    interface View {
        fun errorCompetition(message: String)
        fun updateCompetitionData()
    }

    interface HeaderView {
        fun setLeagueName(name: String)
        fun setSportName(name: String)
        fun setSportIcon(sportCode: String)

        fun hideSport()
    }

    /**
     * Rows are addressed by a section index (leaguePosition) plus a row position inside that
     * section, and getCompetitionType tells which kind of row sits at a position.
     */
    interface Presenter : BaseContract.Presenter<View>, EventContract.Binder {
        fun tap(leaguePosition: Int, position: Int)

        val sectionCount: Int
        fun getRowCount(atSection: Int): Int
        fun getCompetitionType(position: Int): CompetitionType
        val count: Int

        fun bindSection(leaguePosition: Int, view: HeaderView)
        fun bindHeader(position: Int, view: HeaderView)
        fun onBindEventData(leaguePosition: Int, position: Int, eventView: EventContract.ViewHolder)

        fun getCompetitionData()
    }

    interface Interactor {
        /**
         * Unlike Repository.getCompetitions, this takes no token or ids: the implementation
         * obtains both itself and returns events already grouped per competition.
         */
        suspend fun getCompetitions() : PselResult<List<CompetitionPresenterModel>>
    }

    interface Repository : EventContract.Repository {
        /**
         * The ids are competition identifiers, and params defaults to an empty list when a caller
         * adds no extra query parameters.
         */
        suspend fun getCompetitions(token: String, ids: List<String>, params: List<String> = emptyList()) : PselResult<List<EventModel>>
    }

    /**
     * IMPORTANT_EVENT is a distinct row kind from EVENT, so a row type check has three cases to
     * handle.
     */
    enum class CompetitionType {
        HEADER, EVENT, IMPORTANT_EVENT
    }
}
