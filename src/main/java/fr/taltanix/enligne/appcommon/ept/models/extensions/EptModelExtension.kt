package fr.taltanix.enligne.appcommon.ept.models.extensions

import fr.taltanix.enligne.appcommon.ept.models.EptModel

/** Retourne le nombre total d'enfants terminaux par analyse récursive, 0 si le modèle n'a pas d'enfants
 */
fun EptModel.getCompleteChildCount(): Int = if (this.path.isNullOrEmpty()) 0 else computeChildCount(this, this)

/** Retourne les ids des enfants terminaux, une liste vide si le modèle n'a pas d'enfants
 */
fun EptModel.getLastChildsId(): List<Long> = if (this.path.isNullOrEmpty()) emptyList() else computeChildIds(this, this)

/** Retourne ce modèle si lui-même ou l'un de ses deux premiers niveaux d'enfants porte l'id donné, null sinon
 *
 * @param id L'id du champs
 */
fun EptModel.getWithId(id: Long): EptModel? {
    // Checks the root, then its direct children, then grandchildren; deeper descendants are never
    // searched, and a match returns this model, not the matching child.
    if (id == this.id) return this
    for (category in path.orEmpty()) {
        if (category.id == id) return this
        for (leagues in category.path.orEmpty()) {
            if (leagues.id == id) return this
        }
    }
    return null
}

/**
 * Version récursive du calcul du nombre d'enfants terminaux de [currentEpt] dans l'arbre [rootEpt]
 */
private fun computeChildCount(rootEpt: EptModel, currentEpt: EptModel): Int =
    when {
        // A node with null or empty path counts as one leaf; for example a root with children
        // holding 2 and 3 leaves yields 5.
        currentEpt.path.isNullOrEmpty() -> 1
        else -> currentEpt.path.orEmpty().sumBy { computeChildCount(rootEpt, it) }
    }

/**
 * Version récursive du listing des ids des enfants terminaux de [currentEpt] dans l'arbre [rootEpt]
 */
private fun computeChildIds(
    rootEpt: EptModel,
    currentEpt: EptModel,
    currentList: MutableList<Long> = mutableListOf()
): MutableList<Long> {
    // Only leaves add their id, so intermediate nodes never appear; order follows a depth-first
    // walk of path.
    if (currentEpt.path.isNullOrEmpty()) {
        currentList.add(currentEpt.id)
    }
    // The same list is passed down and filled in place, so every branch appends to one result.
    currentEpt.path.orEmpty().forEach { computeChildIds(rootEpt, it, currentList) }
    return currentList
}

/**
 * Unlike completeChildCount, a model without children returns a list containing itself rather than
 * an empty list.
 */
val EptModel.deepestPaths: List<EptModel>
    get() =
        when {
            this.path.isNullOrEmpty() -> listOf(this)
            else ->
                mutableListOf<EptModel>().apply {
                    this@deepestPaths.path?.forEach { nextEpt ->
                        addAll(nextEpt.deepestPaths)
                    }
                }
        }
