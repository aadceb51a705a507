/*
 * Picks the three stakes with the highest stored weights, topping the cached map up with the
 * defaults 10, 20 and 50 at weight zero when fewer than three stakes are cached.
 */
package fr.taltanix.enligne.appcommon.basket.keyboard.interactors

import fr.taltanix.enligne.appcommon.basket.keyboard.contracts.BasketKeyboardContract

class BasketKeyboardStoredInteractor(private val cacheRepository: BasketKeyboardContract.CacheRepository) : BasketKeyboardContract.StoredValueInteractor {

    override fun getStakes(): List<Double> {
        val cachedMap = cacheRepository.getCachedValues().toMutableMap()

        // Fill up with default stakes so that at least three values are available
        when (cachedMap.size) {
            0 -> {
                cachedMap[10.0] = 0
                cachedMap[20.0] = 0
                cachedMap[50.0] = 0
            }
            1 -> {
                if (cachedMap[10.0] == null) {
                    cachedMap[10.0] = 0
                }
                if (cachedMap[20.0] == null) {
                    cachedMap[20.0] = 0
                }
                // A single cached stake of 5.0 gives {5, 10, 20} after the two adds above, so 50
                // is skipped; a single cached 10.0 reaches only two entries and gets 50.
                if (cachedMap[50.0] == null && cachedMap.size < 3) {
                    cachedMap[50.0] = 0
                }
            }
            2 -> {
                if (cachedMap[10.0] == null) {
                    cachedMap[10.0] = 0
                }
                if (cachedMap[20.0] == null && cachedMap.size < 3) {
                    cachedMap[20.0] = 0
                }
                if (cachedMap[50.0] == null && cachedMap.size < 3) {
                    cachedMap[50.0] = 0
                }
            }
        }

        // Sorts ascending by weight, keeps the last three (the heaviest), then orders the stakes
        // ascending; {10:0, 20:5, 30:2, 50:1} gives [20, 30, 50].
        return cachedMap.toList().sortedBy { (_, value) -> value }.map { it.first }.takeLast(3).sorted()
    }

}
