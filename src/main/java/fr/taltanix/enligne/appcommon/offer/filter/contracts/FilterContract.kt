/*
 * Declares the contracts of the offer filter screen: a View with its cell and header holders
 * driven by a Presenter, an Interactor that holds the selection and navigation depth over the
 * EptModel tree, a Repository for the selected ids, and an Observable that passes filter changes
 * on to Observers. The Presenter exposes the list both as a flat index and as section and row
 * pairs. The view calls back into it for binding, selection and navigation.
 */
package fr.taltanix.enligne.appcommon.offer.filter.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import fr.taltanix.enligne.appcommon.offer.filter.models.FilterEptModel

interface FilterContract {

    enum class CellType { HEADER, FILTER }

    interface View {
        fun reloadData()
        fun close()
        fun hideFavoriteButton()
        fun showFavoriteButton()
        fun hideAllOfferButton()
        fun showAllOfferButton()
        fun selectAllOfferButton(selected: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun bind(view: ViewHolder, index: Int)
        fun bind(view: ViewHolder, section: Int, row: Int)
        fun bindHeader(view: HeaderView, section: Int): Boolean
        val count: Int
        fun getSectionCount(): Int
        fun select(view: ViewHolder, index: Int)
        fun select(view: ViewHolder, section: Int, row: Int)
        fun numberOfRowInSection(section: Int): Int

        /**
         * Tells the list which layout a flat position needs, a header or a filter cell.
         */
        fun cellType(position: Int): CellType
        fun validate()
        fun favoriteTapped()
        fun next(index: Int)
        fun next(section: Int, row: Int)

        fun back()
        fun cancel()
        fun allOfferTapped()
    }

    interface HeaderView {
        var title: String
    }

    interface ViewHolder {
        var isBackgroundSelected: Boolean
        var title: String
        var count: String
        var flag: String
        var isSelected: Boolean
        fun displayNextButton(display: Boolean)
    }

    interface Interactor {
        fun getFilters(): List<FilterEptModel>
        fun isAllFilterSelected(): Boolean
        fun addPath(id: Long)
        fun removeLastPath()
        fun selectEpt(index: Int)
        fun selectEptId(id: Long)

        fun clearFilter()
        fun save()
        fun next()
        fun back()
        fun isOnCalendar(): Boolean

        var level: Int
    }

    interface Repository {
        /**
         * The flag picks between the two lists given to save; FilterInteractor reads the plain
         * list with false.
         */
        fun get(optimized: Boolean): List<Long>
        fun save(ids: List<Long>, optimizedIds: List<Long>)
    }

    interface Observable {
        fun register(observer: Observer)
        fun unregister(observer: Observer)
        fun notifyFilterChange()
    }

    interface Observer {
        fun receiveFilterUpdate()
    }
}
