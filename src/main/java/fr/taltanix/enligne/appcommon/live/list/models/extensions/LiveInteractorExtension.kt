/*
 * Merges a periodic live update into the current list and orders lives by favourites. updateLives
 * ticks every current clock and clears outcome directions, then applies diff entries by event id:
 * ended events are removed, known ones updated in place, unknown ones appended. sort puts
 * favourites first.
 */
package fr.taltanix.enligne.appcommon.live.list.models.extensions

import fr.taltanix.enligne.appcommon.favorite.contracts.FavoriteContract
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.common.models.TimeModel
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract

fun LiveContract.Interactor.updateLives(
    actual: List<LiveModel>,
    diff: List<LiveModel>,
    timeToAdd: Int
): List<LiveModel> {
    // On a first load the diff becomes the list as-is, with no clock tick.
    if (actual.isEmpty()) {
        return diff
    }
    for (actualData in actual) {
        actualData.time.addSeconds(timeToAdd)
        for (market in actualData.event.markets) {
            for (outcome in market.outcomes) {
                outcome.resetDir()
            }
        }
    }
    // Reached after the tick loop, so clocks advance even when nothing changed.
    if (diff.isEmpty()) {
        return actual
    }
    val updatedLives = actual.toMutableList()
    for (diffData in diff) {
        var added = true
        // Matches against actual, whose items updatedLives shares; e.g. actual [A, B] with diff [B
        // ended, C] gives [A, C].
        for (actualData in actual) {
            if (actualData.event.id == diffData.event.id) {
                if (diffData.time.status == TimeModel.END_OF_EVENT) {
                    updatedLives.remove(actualData)
                } else {
                    // Mutates the shared item, so the change shows in updatedLives too.
                    actualData.update(diffData, false)
                }
                added = false
                break
            }
        }
        if (added) {
            updatedLives.add(diffData)
        }
    }
    return updatedLives
}

fun LiveContract.Interactor.sort(actual: List<LiveModel>,
                                 favoriteInteractor: FavoriteContract.Interactor): List<LiveModel> {
    return actual.sortedWith(
        compareBy {
            // Drops the first character of parent and parses the rest as a Long; a null parent or
            // non-numeric rest throws. false sorts first and sortedWith is stable, so favourites
            // lead and keep their order.
            !favoriteInteractor.isFavorite(it.event.parent!!.substring(1).toLong())
        }
    )
}
