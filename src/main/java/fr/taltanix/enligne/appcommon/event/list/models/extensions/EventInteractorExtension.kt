/*
 * Orders events so that those whose parent is a favorite come first; sortedWith is stable, so the
 * existing order holds within each group.
 */
package fr.taltanix.enligne.appcommon.event.list.models.extensions

import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract
import fr.taltanix.enligne.appcommon.favorite.contracts.FavoriteContract

/**
 * [EventContract.Interactor.sort] extension for sort.
 */
fun EventContract.Interactor.sort(actual: List<EventModel>, favoriteInteractor: FavoriteContract.Interactor): List<EventModel> {
    // Since false sorts before true, negating isFavorite puts favorites first; the parent is cast
    // to String and its first character dropped, so "e42" gives id 42, and a non-String or
    // non-numeric parent throws.
    return actual.sortedWith(Comparator { o1, o2 ->
        compareValues(
            !favoriteInteractor.isFavorite((o1.parent as String).substring(1).toLong()),
            !favoriteInteractor.isFavorite((o2.parent as String).substring(1).toLong())
        )
    })
}
