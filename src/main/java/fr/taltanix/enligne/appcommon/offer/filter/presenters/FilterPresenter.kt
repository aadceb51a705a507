/*
 * Drives a filter list screen by mapping list positions, or section and row pairs, onto a list of
 * filter models taken from the interactor when a view is bound. When the interactor is at level 0
 * and on the calendar, the list is split into the first six filters and the rest sorted by title,
 * each under its own header. Taps toggle selection through the interactor, open child levels
 * through the router, or save and notify observers before closing. bindView must run before any
 * row call, because it fills the filter list.
 */
package fr.taltanix.enligne.appcommon.offer.filter.presenters

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.offer.filter.contracts.FilterContract
import fr.taltanix.enligne.appcommon.offer.filter.models.FilterEptModel
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract

class FilterPresenter(
    private val diConfig: DIConfig,
    _interactor: FilterContract.Interactor? = null
) : BasePresenter<FilterContract.View>(), FilterContract.Presenter {

    companion object {
        private const val otherSport = "LES SPORTS DE A \u00c0 Z"
        private const val topSport = "LE TOP DES SPORTS"
    }

    /**
     * An interactor passed to the constructor is used as is; otherwise one is fetched from
     * diConfig on first use.
     */
    private val interactor: FilterContract.Interactor by lazy {
        _interactor
            ?: diConfig.get<FilterContract.Interactor>()
    }

    private val router: RouterContract.Filter by lazy {
        diConfig.get<RouterContract.Filter>()
    }

    private var filters: List<FilterEptModel> = listOf()


    private val filterObserver: FilterContract.Observable by lazy {
        diConfig.get<FilterContract.Observable>()
    }

    /**
     * Set when no interactor was passed in; only then are the all-offer and favorite buttons
     * shown.
     */
    private val firstLevel = (_interactor == null)

    private val numberOfTopSports = 6

    /**
     * In flat mode each header adds one row, for example 10 filters give 10 + 2 = 12 rows, while 4
     * filters give 4 + 1 = 5 rows because the second header is not needed.
     */
    override val count: Int
        get() {
            return if (shouldDisplayHeader) {
                if (filters.count() > numberOfTopSports) {
                    filters.count() + 2
                } else {
                    filters.count() + 1
                }
            } else {
                filters.count()
            }
        }

    /**
     * Position 0 is the top header and position 7 is the second header, placed after the six top
     * rows.
     */
    override fun cellType(position: Int): FilterContract.CellType =
        if (shouldDisplayHeader && (position == 0 || position == numberOfTopSports + 1)) {
            FilterContract.CellType.HEADER
        } else {
            FilterContract.CellType.FILTER
        }

    /**
     * Evaluated once at construction, which forces the lazy interactor; a later change of level or
     * calendar state is not reflected.
     */
    private val shouldDisplayHeader: Boolean = interactor.level == 0 && interactor.isOnCalendar()

    /**
     * Removes the header rows from the index: indexes 1 to 6 map to filters 0 to 5, and index 8
     * maps to filters[6].
     */
    override fun select(view: FilterContract.ViewHolder, index: Int) {
        select(view, if (shouldDisplayHeader) {
            if (index > numberOfTopSports) {
                filters[index - 2]
            } else {
                filters[index - 1]
            }
        } else {
            filters[index]
        })
    }

    override fun bind(view: FilterContract.ViewHolder, index: Int) {
        if (shouldDisplayHeader) {
            bindRow(view, if (index > numberOfTopSports) {
                index - 2
            } else {
                index - 1
            })
        } else {
            bindRow(view, index)
        }
    }

    override fun next(index: Int) {
        val model = if (shouldDisplayHeader) {
            if (index > numberOfTopSports) {
                filters[index - 2]
            } else {
                filters[index - 1]
            }
        } else {
            filters[index]
        }
        // The interactor is advanced before the router pushes it with the chosen id.
        interactor.next()
        router.push(interactor, model.id)
    }

    override fun getSectionCount(): Int {
        // Compares against count, which already includes the header rows.
        return if (shouldDisplayHeader && count > numberOfTopSports) {
            2
        } else {
            1
        }
    }

    override fun numberOfRowInSection(section: Int): Int {
        return if (shouldDisplayHeader) {
            if (section == 0) {
                Math.min(filters.count(), numberOfTopSports)
            } else {
                // Rows past the six top sports go in the second section.
                filters.count() - numberOfTopSports
            }
        } else {
            filters.count()
        }
    }
    /**
     * Section 1 row offsets start after the six top sports, so section 1 row 0 is filters[6].
     */
    override fun select(view: FilterContract.ViewHolder, section: Int, row: Int) {
        select(view, if (shouldDisplayHeader) {
            if (section == 0) {
                filters[row]
            } else {
                filters[row + numberOfTopSports]
            }
        } else {
            filters[row]
        })
    }

    override fun bind(view: FilterContract.ViewHolder, section: Int, row: Int) {
        if (shouldDisplayHeader) {
            bindRow(view, if (section == 0) {
                row
            } else {
                row + numberOfTopSports
            })
        } else {
            bindRow(view, row)
        }
    }

    override fun next(section: Int, row: Int) {
        val model = if (shouldDisplayHeader) {
            if (section == 0) {
                filters[row]
            } else {
                filters[row + numberOfTopSports]
            }
        } else {
            filters[row]
        }
        interactor.next()
        router.push(interactor, model.id)
    }


    override fun bindView(view: FilterContract.View) {
        super.bindView(view)
        val repository = diConfig.get<UserContract.Repository>()
        filters = interactor.getFilters()
        if (shouldDisplayHeader) {
            // Top sports keep their order, the rest is sorted by title
            val topSportList = filters.dropLast((filters.count() - numberOfTopSports).coerceAtLeast(0))
            val otherSportList =  filters.drop(numberOfTopSports).sortedBy { it.title }
            filters = topSportList + otherSportList
        }
        if (firstLevel) {
            view.showAllOfferButton()
            view.selectAllOfferButton(interactor.isAllFilterSelected())
        } else {
            view.hideAllOfferButton()
        }
        // The favorite button needs both a connected user and the first level.
        if (repository.isConnected() && firstLevel) {
            view.showFavoriteButton()
        } else {
            view.hideFavoriteButton()
        }

        view.reloadData()
    }

    /**
     * Returns whether a header should be shown for this section.
     */
    override fun bindHeader(view: FilterContract.HeaderView, section: Int): Boolean =
        if (shouldDisplayHeader) {
            view.title = if (section == 0) topSport else otherSport
            true
        } else {
            false
        }

    override fun allOfferTapped() {
        // Selection is cleared in the interactor only; the models held in filters keep their flags
        // until the next bindView.
        interactor.clearFilter()
        view?.selectAllOfferButton(true)
    }

    override fun favoriteTapped() {
    }

    override fun back() {
        interactor.back()
        diConfig.get<RouterContract.Filter>().back(interactor)
    }

    override fun validate() {
        // Saving happens before the notification, so observers read the new selection.
        interactor.save()
        filterObserver.notifyFilterChange()
        view?.close()
    }

    override fun cancel() {
        view?.close()
    }

    private fun bindRow(view: FilterContract.ViewHolder, position: Int) {
        val model = filters[position]
        view.isSelected = model.isSelected
        view.displayNextButton(model.hasChild)
        // A null count becomes an empty string.
        view.count = model.count?.toString() ?: ""
        view.flag = model.id.toString()
        view.title = model.title
        // The selected background appears only on selected rows that carry no count.
        view.isBackgroundSelected = model.isSelected && model.count == null
    }

    /**
     * Flips the model's flag in place, reports the id to the interactor, mirrors the flag on the
     * row, and unselects the all-offer button.
     */
    private fun select(view: FilterContract.ViewHolder, filter: FilterEptModel) {
        filter.isSelected = !filter.isSelected
        interactor.selectEptId(filter.id)
        view.isSelected = filter.isSelected
        this.view?.selectAllOfferButton(false)
    }
}
