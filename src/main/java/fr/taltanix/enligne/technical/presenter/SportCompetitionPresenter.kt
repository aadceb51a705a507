/*
 * Loads competition data for the sport page on a background coroutine and supplies the fallback
 * message for its empty state. getCompetitionData starts the load with this presenter as the
 * target of the provider's results, and getLocation tags the data as "sport".
 */
package fr.taltanix.enligne.technical.presenter

import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.datas.CompetitionFFProvider
import fr.taltanix.enligne.datas.CompetitionsFilterProvider
import fr.taltanix.enligne.datas.EptProvider
import fr.taltanix.enligne.technical.contract.NoDataContract
import fr.taltanix.enligne.technical.contract.SportCompetitionContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SportCompetitionPresenter : AbstractCompetitionPresenter(), SportCompetitionContract.Presenter {
    override fun getLocation() = "sport"

    override fun getCompetitionData(forceToRefresh: Boolean) {
        GlobalScope.launch(Dispatchers.Default) {
            // With no sport filter selected, the request carries only the current sport's code, or
            // an empty code if none is set. Otherwise it sends every optimized EPT id as a string.
            CompetitionFFProvider().getAsync(this@SportCompetitionPresenter, true, if(CompetitionsFilterProvider.instance.selectedSportIds.isEmpty()) listOf(EptProvider.sportSelected.code ?: "") else CompetitionsFilterProvider.instance.optimizedSelectedEptIds.map { it.toString() })
        }
    }

    override fun onBindCompetitionData(view: NoDataContract.View) {
        // The message is read through the application context, so the empty-state text comes from
        // string resources.
        val message = AppApplication.application.getString(R.string.default_sport_message)
        view.setContent(message)
    }
}
