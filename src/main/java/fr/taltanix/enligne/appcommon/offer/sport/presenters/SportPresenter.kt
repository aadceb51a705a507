/*
 * Presents a list of sport leagues and a live button, using an interactor to load and save the
 * data. On bind it saves the page and loads the leagues. Each load replaces the list, clears the
 * selection and redraws the view on the main thread. Selecting a league keeps one selected
 * position, saves that league, then tells filter observers and redraws. Live-button events go
 * through the mediator or come back from it as listener callbacks.
 */
package fr.taltanix.enligne.appcommon.offer.sport.presenters

import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.offer.common.contracts.CommonOfferContract
import fr.taltanix.enligne.appcommon.offer.common.presenters.AbstractCommonOfferPresenter
import fr.taltanix.enligne.appcommon.offer.filter.contracts.FilterContract
import fr.taltanix.enligne.appcommon.offer.sport.contracts.SportContract
import fr.taltanix.enligne.appcommon.offer.sport.models.LeagueModel
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.doInMain

import kotlin.math.min

import kotlinx.coroutines.launch

class SportPresenter(
    diConfig: DIConfig
) : AbstractCommonOfferPresenter<SportContract.View>(diConfig), SportContract.Presenter,
    CommonOfferContract.Listener {

    /**
     * Stores list positions, not league ids, so it is cleared when refresh replaces the list.
     */
    private val selectedLeagues = mutableSetOf<Int>()
    override val mediator: CommonOfferContract.Mediator by diConfig.inject()

    override val id: String = SportPresenter::class.qualifiedName ?: "SportPresenter"

    private val interactor: SportContract.Interactor by diConfig.inject()
    private val filterObserver: FilterContract.Observable by lazy { diConfig.get<FilterContract.Observable>() }

    /**
     * Shows at most five rows even when more leagues are loaded; with eight leagues it returns 5.
     */
    override val leaguesCount: Int
        get() = min(5, leagues.size)

    internal var leagues: List<LeagueModel> = listOf()

    /**
     * The page is saved before the first load, so every bind also reloads the leagues.
     */
    override fun bindView(view: SportContract.View) {
        super.bindView(view)
        interactor.savePage()
        refresh()
    }

    override fun liveButtonTapped() {
        view?.selectLiveButton(liveCollapsed)
        mediator.liveSelected(this, liveCollapsed)
    }

    override fun refresh() {
        // Cancelling the previous job means only the latest request updates the list or the
        // selection.
        job?.cancel()
        job = CommonScope().launch {
            val result = interactor.getLeagues()
            doInMain {
                when (result) {
                    is PselResult.PselSuccess -> {
                        leagues = result.value
                        selectedLeagues.clear()
                        view?.refreshLeagues()
                    }
                    is PselResult.PselFailure -> print(result.message)
                }
            }
        }
    }

    /**
     * The selection holds only one position, and this also cancels any refresh still running.
     */
    override fun selectLeague(index: Int) {
        selectedLeagues.clear()
        selectedLeagues.add(index)
        job?.cancel()
        job = CommonScope().launch {
            interactor.saveLeague(leagues[index])
            doInMain {
                // Filter observers are notified only after saveLeague returns, so they run after
                // the save.
                filterObserver.notifyFilterChange()
                view?.refreshLeagues()
            }
        }
    }

    /**
     * Index must be below leagues.size, since leagues[index] is read directly.
     */
    override fun bindLeague(view: SportContract.FilterView, index: Int) {
        view.setSelected(selectedLeagues.contains(index))
        view.setName(leagues[index].name)
    }

    override fun receiveLiveTapped(collapsed: Boolean) {
        view?.selectLiveButton(collapsed)
    }

    /**
     * The button is shown when live content exists and hidden when it is empty.
     */
    override fun receiveLiveUpdated(empty: Boolean) {
        if (empty.not())
            view?.showLiveButton()
        else
            view?.hideLiveButton()
    }
}
