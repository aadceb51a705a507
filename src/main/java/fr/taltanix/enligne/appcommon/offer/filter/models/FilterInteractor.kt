/*
 * Keeps the filter selection as a list of leaf ids over the EptModel tree from the ept repository.
 * It tracks the branch on screen as an ordered set of ids walked down from the root. getFilters
 * loads the saved selection once, then builds rows for the current branch with counts of selected
 * leaves. Selecting a row toggles every leaf below it. save stores both the raw ids and a
 * compressed list where fully selected branches become their own id, then sends a tracking event.
 */
package fr.taltanix.enligne.appcommon.offer.filter.models

import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.ept.contracts.EptContract
import fr.taltanix.enligne.appcommon.ept.models.EptModel
import fr.taltanix.enligne.appcommon.ept.models.extensions.getCompleteChildCount
import fr.taltanix.enligne.appcommon.ept.models.extensions.getWithId
import fr.taltanix.enligne.appcommon.offer.filter.contracts.FilterContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.FilterTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

class FilterInteractor(private val diConfig: DIConfig) : FilterContract.Interactor {

    override var level = 0

    private val cacheRepository: FilterContract.Repository by lazy {
        diConfig get FilterContract.Repository::class
    }
    private val eptRepository: EptContract.Repository by lazy {
        diConfig get EptContract.Repository::class
    }
    private val contextRepository: ContextContract.Repository by lazy {
        diConfig get ContextContract.Repository::class
    }
    private val trackingInteractor: TrackingContract.Interactor by lazy {
        diConfig get TrackingContract.Interactor::class
    }
    private var selectedEptIds = mutableListOf<Long>()

    private var selectionLoaded = false

    /**
     * An insertion-ordered set, so last() is the most recently added id; re-adding an id already
     * present keeps its old position.
     */
    private val pathToEptSelected = mutableSetOf<Long>()

    override fun getFilters(): List<FilterEptModel> {
        // Loads the selection from the cache once; later calls keep unsaved toggles.
        if (!selectionLoaded) {
            selectedEptIds = cacheRepository.get(false).toMutableList()
            selectionLoaded = true
        }
        return getPresenterModelOfEpt()
    }

    override fun isAllFilterSelected() = selectedEptIds.size == 0

    override fun addPath(id: Long) {
        pathToEptSelected.add(id)
    }

    override fun removeLastPath() {
        // Throws NoSuchElementException when no path has been added.
        pathToEptSelected.remove(pathToEptSelected.last())
    }

    override fun selectEpt(index: Int) {
        selectEpt(getCurrentLevelOfEpt()[index])
    }

    override fun selectEptId(id: Long) {
        getCurrentLevelOfEpt().forEach {
            it.getWithId(id)?.apply {
                selectEpt(this)
                // Stops after the first top-level item that yields a match, so only one item is
                // toggled.
                return@selectEptId
            }
        }
    }

    override fun clearFilter() {
        selectedEptIds.clear()
    }

    override fun save() {
        val optimizeFilter = getOptimizedSelectedEptIds(eptRepository.getEpt())
        cacheRepository.save(selectedEptIds, optimizeFilter)
        diConfig.apply {
            // Throws IllegalStateException when no current page is known, after the cache has
            // already been written.
            contextRepository.get()?.also { page ->
                FilterTracking(this,
                        page,
                        if (selectedEptIds.size == 0) {
                            FilterTracking.Value.ALL
                        } else {
                            FilterTracking.Value.EMPTY
                        },
                        getSelectedEpts(optimizeFilter)).publisherModel?.apply {
                    trackingInteractor.send(this)
                }
            } ?: throw IllegalStateException("Page is not setToken")
        }
    }

    private fun getSelectedEpts(ids: List<Long>): List<EptModel> {
        val filters = mutableListOf<EptModel>()
        ids.forEach {id ->
            findEpt(id, eptRepository.getEpt())?.also {
                filters.add(it)
            }
        }
        return filters
    }

    /**
     * Depth-first search: returns the first item with the id, checking each item before its
     * children, or null when none matches.
     */
    private fun findEpt(id: Long, epts: List<EptModel>): EptModel? {
        var result: EptModel? = null
        for (it in epts) {
            if (it.id == id) {
                return it
            } else {
                it.path?.apply {
                    findEpt(id, this)?.also {
                        result = it
                    }
                }
            }
            result?.apply {
                return result
            }
        }
        return result
    }

    /**
     * Adds the id of each selected leaf, or of each node for which allPathIsSelected holds,
     * without descending into that node. Example: if node P has getCompleteChildCount 2 and leaves
     * A and B are both selected, the result is [P]; with only A selected it is [A].
     */
    private fun getOptimizedSelectedEptIds(epts: List<EptModel>, filters: MutableList<Long> = mutableListOf()): List<Long> {
        var result = filters
        epts.forEach {
            if ((it.path.isNullOrEmpty() && selectedEptIds.contains(it.id))
                || allPathIsSelected(it)) {
                result.add(it.id)
            } else {
                it.path?.apply {
                    result = getOptimizedSelectedEptIds(this, result).toMutableList()
                }
            }
        }
        return result.toList()
    }

    /**
     * Toggles each leaf below the item on its own, so selecting parent P when A is selected and B
     * is not leaves B selected and A cleared. A node with an empty path toggles nothing.
     */
    private fun selectEpt(ept: EptModel) {
        ept.path?.forEach {
            selectEpt(it)
        }?: run {
            if (!selectedEptIds.contains(ept.id)) {
                selectedEptIds.add(ept.id)
            } else {
                selectedEptIds.remove(ept.id)
            }
        }
    }

    private fun getCurrentLevelOfEpt(): List<EptModel> {
        var ept = eptRepository.getEpt().toMutableList()
        pathToEptSelected.forEach {
            // An id not found at this level, or a leaf, leaves the rest of the walk on an empty
            // list.
            ept = ept.find { e -> e.id == it }?.path?.toMutableList() ?: mutableListOf()
        }
        return ept
    }

    private fun getPresenterModelOfEpt(): List<FilterEptModel> {
        return getCurrentLevelOfEpt()
                .map {
                    val allSelected = allPathIsSelected(it)
                    val selected = eptIsSelected(it) || allSelected
                    FilterEptModel(it.desc,
                            selected,
                            it.path !== null,
                            it.id,
                            if(allSelected) {
                                null
                            } else {
                                checkItemsSelected(it).run {
                                    if (this != 0) this else null
                                }
                            })
                }
    }

    private fun eptIsSelected(ept: EptModel) =
            if (ept.id == -1L) {
                selectedEptIds.size == 0
            } else {
                selectedEptIds.contains(ept.id)
            }

    private fun allPathIsSelected(ept: EptModel): Boolean {
        return (ept.path?.size ?: 0) > 0
                && ept.getCompleteChildCount() == checkItemsSelected(ept)
    }

    private fun checkItemsSelected(ept: EptModel): Int {
        var count = 0
        // Items with a null or empty path count as leaves and add 1 if selected.
        if (ept.path.isNullOrEmpty()) {
            return if (selectedEptIds.contains(ept.id)) {
                1
            } else {
                0
            }
        }

        ept.path?.forEach {
            count += checkItemsSelected(it)
        }
        return count
    }

    override fun next() {
        level++
    }

    override fun back() {
        level--
    }

    override fun isOnCalendar() = contextRepository.get() == ContextContract.Page.CALENDAR
}
