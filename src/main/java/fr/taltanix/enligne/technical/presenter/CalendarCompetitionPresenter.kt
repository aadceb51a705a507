/*
 * Supplies the calendar screen's competition list: it fetches competitions for a chosen date on a
 * background coroutine, with itself as the callback receiver, and fills the empty-state view with
 * the default calendar message.
 */
package fr.taltanix.enligne.technical.presenter

import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.datas.CompetitionCalendarProvider
import fr.taltanix.enligne.datas.EptFilterProvider
import fr.taltanix.enligne.technical.contract.CalendarCompetitionContract
import fr.taltanix.enligne.technical.contract.NoDataContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Date

class CalendarCompetitionPresenter : AbstractCompetitionPresenter(), CalendarCompetitionContract.Presenter {
    override fun getLocation(): String = "calendrier"

    override fun getCompetitionData(forceToRefresh: Boolean, date: Date) {
        // The provider is always asked to refresh, whatever forceToRefresh holds, and the selected
        // EPT ids are read when the coroutine runs.
        GlobalScope.launch(Dispatchers.Default) {
            CompetitionCalendarProvider().getAsync(this@CalendarCompetitionPresenter, true, date, EptFilterProvider.instance.optimizedSelectedEptIds)
        }
    }

    override fun onBindCompetitionData(view: NoDataContract.View) {
        view.setContent(AppApplication.application.getString(R.string.default_calendar_message))
    }
}
