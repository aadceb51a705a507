/*
 * Keeps a selection of leaves in a tree of EptModel nodes, whose children are in path, and turns
 * it into a compact id list plus per-level labels for a Xiti filter trace. manageEpt toggles nodes
 * while the user edits. validateSelection snapshots the selection, rebuilds
 * optimizedSelectedEptIds and xitiFilterValues from the given top nodes, then traces them.
 * cancelSelection restores the last snapshot. Only nodes with an empty path ever enter the
 * selection map.
 */
package fr.taltanix.enligne.datas

import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.common.atinternet.XitiPublisherModel
import fr.taltanix.enligne.datas.models.EptModel

import timber.log.Timber

open class EptFilterProvider(private val maxLevel: Int = 3) {
    companion object {
        val instance = EptFilterProvider()
    }

    val selectedSportIds: List<Long>
        get() = mSelectedSport.keys.toList()

    /**
     * Copy of mSelectedSport taken by validateSelection; cancelSelection restores it and
     * emptySelection leaves it untouched.
     */
    private var mSelectedSportReminder = hashMapOf<Long, EptModel>()
    private var mSelectedSport = hashMapOf<Long, EptModel>()

    /**
     * Result of the last validateSelection: a fully selected node contributes its own id instead
     * of its leaves' ids.
     */
    val optimizedSelectedEptIds = mutableListOf<Long>()

    protected open val xitiPublisherFormat = "calenrier"


    val selectedSports
        get() = mSelectedSport.values.toList()

    /**
     * One label list per level, filled by the recursion below; index 0 holds labels written at the
     * deepest tracked level.
     */
    val xitiFilterValues = Array(maxLevel) {
        mutableListOf<String>()
    }

    private fun computeOptimizedSelectedEptIds(epts: List<EptModel>) {
        // reset
        optimizedSelectedEptIds.clear()
        xitiFilterValues.forEach {
            it.clear()
        }

        // With nothing selected the ids stay empty, so variant reports "all".
        if (selectedSportIds.isEmpty()) return

        (mutableListOf<Long>() as MutableList<Long>).apply {
            epts.forEach { ept ->
                addAll(
                    getOptimizedSelectedEptIds(ept)
                )
            }
        }.also {
            optimizedSelectedEptIds.addAll(it)
        }

        // Fallback when no selected leaf was found under epts: the raw leaf ids are used instead.
        if (optimizedSelectedEptIds.size == 0)
            optimizedSelectedEptIds.addAll(selectedSportIds)
    }

    /**
     * level starts at maxLevel - 1 for a top node and drops by one per depth. Example with
     * maxLevel 2, sport S with leaves A (selected) and B (not): goDeeper pushes S at level 1 once
     * per child. A then adds its id and its label at level 0, and B's branch pops the extra S. The
     * result is ids [A], level 0 [A], level 1 [S]. If both are selected and S.eptCount is 2, S
     * itself is added instead: ids [S], level 0 [""], level 1 [S].
     */
    private fun getOptimizedSelectedEptIds(
        ept: EptModel,
        level: Int = maxLevel - 1,
        parent: EptModel? = null
    ): MutableList<Long> {
        return mutableListOf<Long>().apply {
            when {
                (ept.path.isEmpty() && mSelectedSport.containsKey(ept.id)) || allPathIsSelected(ept) -> {
                    addEptId(this, ept, level)
                }

                ept.path.isNotEmpty() -> {
                    goDeeper(ept, level, parent, this)
                }

                else -> {
                    // An unselected leaf removes the last label from each non-empty list above its
                    // level, undoing what goDeeper pushed for it.
                    for (i in level + 1 until maxLevel)
                        if (xitiFilterValues[i].size > 0)
                            xitiFilterValues[i].removeAt(xitiFilterValues[i].size - 1)
                }
            }
        }
    }

    private fun goDeeper(
        ept: EptModel,
        level: Int,
        parent: EptModel?,
        optimizedSelectedEptIds: MutableList<Long>
    ) {
        ept.path.forEach { eptModel ->
            if (maxLevel > level + 1 && xitiFilterValues[level].size == xitiFilterValues[level + 1].size) {
                xitiFilterValues[level + 1].add(parent?.desc ?: "")
            }
            xitiFilterValues[level].add(ept.desc)

            optimizedSelectedEptIds.addAll(
                getOptimizedSelectedEptIds(
                    eptModel,
                    level - 1,
                    ept
                )
            )
        }
    }

    /**
     * A negative level means the node lies deeper than maxLevel tracks, so only its id is
     * recorded. Otherwise labels go to levels 0..level, with the node's own desc at its level and
     * empty strings below it; for example, level 1 adds "" at 0 and desc at 1.
     */
    private fun addEptId(optimizedSelectedEptIds: MutableList<Long>, ept: EptModel, level: Int) {
        optimizedSelectedEptIds.add(ept.id)
        if (level >= 0) {
            for (i in 0..level) {
                if (level == i)
                    xitiFilterValues[i].add(ept.desc)
                else
                    xitiFilterValues[i].add("")
            }
        }
    }

    fun eptIsSelected(ept: EptModel) = (mSelectedSport.containsKey(ept.id)) || allPathIsSelected(ept)

    /**
     * Compares the number of selected leaves under ept with eptCount; a node whose eptCount is 0
     * never counts as fully selected.
     */
    private fun allPathIsSelected(ept: EptModel): Boolean = ept.eptCount > 0 && ept.eptCount == checkItemsSelected(ept)

    /**
     * Returns -1 for a leaf or a fully selected node, otherwise the number of selected leaves
     * beneath it, for example 1 when one of three leaves is chosen.
     */
    fun getItemNumbersSelected(ept: EptModel): Int {
        return if (allPathIsSelected(ept) || ept.path.isEmpty()) -1
        else checkItemsSelected(ept)
    }

    private fun checkItemsSelected(ept: EptModel): Int = if (ept.path.isEmpty()) {
        if (mSelectedSport.containsKey(ept.id)) 1 else 0
    } else {
        ept.path.fold(0) { acc, eptModel ->
            acc + checkItemsSelected(eptModel)
        }
    }

    /**
     * A fully selected node, or a leaf already in the map, is cleared; anything else, including a
     * partly selected node, gets all its leaves selected.
     */
    fun manageEpt(ept: EptModel) {
        if (allPathIsSelected(ept) || mSelectedSport.containsKey(ept.id))
            unSelectEpt(ept)
        else
            selectEpt(ept)
    }

    private fun selectEpt(ept: EptModel) {
        if (ept.path.isEmpty()) {
            if (mSelectedSport.containsKey(ept.id)) return
            else mSelectedSport.put(ept.id, ept)
        } else {
            ept.path.forEach { selectEpt(it) }
        }
    }

    private fun unSelectEpt(ept: EptModel) {
        if (ept.path.isEmpty()) mSelectedSport.remove(ept.id)
        else {
            ept.path.forEach { unSelectEpt(it) }
        }
    }

    fun validateSelection(epts: List<EptModel>) {
        // The snapshot is taken before the recompute, so cancelSelection falls back to this
        // validated state.
        mSelectedSportReminder = HashMap(mSelectedSport)

        computeOptimizedSelectedEptIds(epts)

        XitiPublisherModel(XitiPublisherModel.filter)
            .withCreation("offre")
            .withFormat(xitiPublisherFormat)
            .withVariant(variant)
            .apply {
                for (i in 0 until maxLevel) {
                    // Labels within one level are joined with "|"; levels 0, 1 and 2 map to
                    // advertizer id, detailed and general placement.
                    val value = xitiFilterValues[i].joinToString("|")
                    when (i) {
                        0 -> withAdvertizerId(value)
                        1 -> withDetailedPlacement(value)
                        2 -> withGeneralPlacement(value)
                    }
                }
            }
            .also {
                try {
                    XitiManager.trace(it)
                } catch (e: UninitializedPropertyAccessException) {
                    Timber.e(e)
                }
            }
    }

    fun cancelSelection() {
        mSelectedSport = HashMap(mSelectedSportReminder)
    }

    fun emptySelection() {
        // Clears only the live selection; the snapshot is kept, so cancelSelection can bring it
        // back.
        mSelectedSport.clear()
    }

    /**
     * "all" when the last validateSelection produced no ids, empty otherwise; subclasses may
     * override.
     */
    open val variant: String
        get() = if (optimizedSelectedEptIds.isEmpty()) "all" else ""
}
