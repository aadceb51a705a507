/*
 * Drives the three tabs of the bet history screen. initTabs sends a page tracking event, shows or
 * hides the cashout tab from the catalog flag, then opens the tab the catalog names as default.
 * Each tab click sends a navigation tracking event and then asks the view to show that tab. Every
 * view call goes through the nullable view, so when view is null only the tracking is sent.
 */
package fr.taltanix.enligne.appcommon.historic.common.presenters

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.historic.common.contracts.HistoricContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.HistoricPageTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.ATEventModel

class HistoricPresenter(
    private val catalogProvider: CatalogContract.Provider,
    private val trackingInteractor: TrackingContract.Interactor,
    private val trackingRepository: TrackingContract.Repository,
    private val userRepository: UserContract.Repository,
    private val contextRepository: ContextContract.Repository
) : BasePresenter<HistoricContract.View>(), HistoricContract.Presenter {

    override fun initTabs() {
        // Tracking is sent first, so it still goes out even when view is null.
        trackingInteractor.send(
            HistoricPageTracking(trackingRepository, userRepository,contextRepository ).get()
        )
        // Visibility of the cashout tab is set from its own catalog flag. It is not tied to which
        // tab opens by default.
        view?.showTabCashOut(catalogProvider.isCashoutEnabled)
        catalogProvider.historicDefaultTab.let {
            // There is one branch for each HistoricTab value, so adding a tab needs a new branch
            // here.
            when (it) {
                HistoricContract.HistoricTab.OPENBETS -> view?.displayOpenBets()
                HistoricContract.HistoricTab.SETTELEDBETS -> view?.displaySettledBets()
                HistoricContract.HistoricTab.CASHOUT -> view?.displayCashOut()
            }
        }
    }

    override fun onTabOpenBetsClicked() {
        trackingInteractor.sendNavigation(getNavigationModel("en_cours"))
        view?.displayOpenBets()
    }

    override fun onTabSettledBetsClicked() {
        trackingInteractor.sendNavigation(getNavigationModel("termine"))
        view?.displaySettledBets()
    }

    override fun onTabCashOutClicked() {
        trackingInteractor.sendNavigation(getNavigationModel("cash_out"))
        view?.displayCashOut()
    }

    /**
     * All three tabs share the same single-item list and the same number. Only the name passed in
     * differs.
     */
    private fun getNavigationModel(name: String) = ATEventModel(name, listOf("onglet_mes_paris"), 11)
}
