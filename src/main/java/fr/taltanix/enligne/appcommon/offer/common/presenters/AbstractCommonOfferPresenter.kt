/*
 * Base presenter for offer screens that tracks whether the match or competition list is shown and
 * connects to filter and live-event sources. bindView sets the filter button title from the saved
 * filters, publishes the filter repository through diConfig and registers with the mediator and
 * filter observable. unbindView undoes those steps, so each bind must be paired with an unbind.
 * Subclasses override receiveFilterUpdate and provide the live callbacks.
 */
package fr.taltanix.enligne.appcommon.offer.common.presenters

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.offer.common.contracts.CommonOfferContract
import fr.taltanix.enligne.appcommon.offer.filter.contracts.FilterContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract

abstract class AbstractCommonOfferPresenter<T : CommonOfferContract.View>(
    protected val diConfig: DIConfig
) :
    BasePresenter<T>(),
    FilterContract.Observer, CommonOfferContract.Listener, CommonOfferContract.Presenter<T> {

    open val mediator: CommonOfferContract.Mediator by diConfig.inject<CommonOfferContract.Mediator>()

    private lateinit var filterRepository: FilterContract.Repository
    protected var liveCollapsed = true

    protected var isMatchDisplayed = true

    override fun bindView(view: T) {
        super.bindView(view)

        filterRepository = diConfig.get()
        val filterObserver = diConfig.get<FilterContract.Observable>()

        val filterTitle = "Filtres"

        var titleWithFilters: String = filterTitle
        // Counts the saved filters, e.g. 2 gives "Filtres (2)", while zero leaves the plain title.
        val nbFilters = filterRepository.get(false).size
        if (nbFilters != 0) {
            titleWithFilters = "$filterTitle ($nbFilters)"
        }
        view.setFilterTitle(titleWithFilters)

        // Registered here and removed with unRegister in unbindView, so the repository is
        // published only while a view is bound.
        diConfig.single { filterRepository }
        mediator.register(this)
        filterObserver.register(this)
    }

    override fun unbindView() {
        super.unbindView()
        val filterObserver = diConfig.get<FilterContract.Observable>()
        diConfig.unRegister<FilterContract.Repository>()
        mediator.unregister(this)
        filterObserver.unregister(this)
    }

    override fun receiveFilterUpdate() {
        // Does nothing by default
    }

    override fun filterButtonTapped() {
        val router = diConfig.get<RouterContract.Filter>()
        router.showFilters()
    }

    override fun matchButtonTapped() {
        // With no bound view only the flag changes.
        view?.showMatch()
        view?.showLiveButton()
        isMatchDisplayed = true
    }

    override fun competButtonTapped() {
        view?.showCompet()
        view?.hideLiveButton()
        isMatchDisplayed = false
    }
}
