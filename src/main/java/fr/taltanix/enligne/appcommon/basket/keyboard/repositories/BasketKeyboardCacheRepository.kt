/*
 * Keeps the stake-to-weight map in the cache as two parallel arrays, one of stakes and one of
 * weights, under separate keys, where entry i of one list pairs with entry i of the other.
 */
package fr.taltanix.enligne.appcommon.basket.keyboard.repositories

import fr.taltanix.enligne.appcommon.base.contracts.CacheContract
import fr.taltanix.enligne.appcommon.basket.keyboard.contracts.BasketKeyboardContract

class BasketKeyboardCacheRepository(private val cache: CacheContract.DataSource) : BasketKeyboardContract.CacheRepository {

    override fun getCachedValues(): Map<Double, Int> {
        // A missing array or one that fails the cast reads as an empty list.
        val keyList = cache.getArray(KEYBOARD_CACHE_KEY) as? List<Double> ?: emptyList()
        val valueList = cache.getArray(KEYBOARD_CACHE_VALUE) as? List<Int> ?: emptyList()

        val filledData = mutableMapOf<Double, Int>()

        for (i in keyList.indices) {
            filledData[keyList[i]] = valueList[i]
        }
        return filledData.toMap()
    }

    override fun saveValue(stake:Double,weight:Int) {
        // Rewrites the whole map, replacing any earlier weight for the same stake.
        val filledData = getCachedValues().toMutableMap()
        filledData[stake] = weight

        // Both lists come from the same map, so their orders match and the pairing by index holds
        // on the next read.
        cache.setArray(KEYBOARD_CACHE_KEY, filledData.keys.map { it })

        cache.setArray(KEYBOARD_CACHE_VALUE, filledData.values.map { it })
    }

    private companion object {
        const val KEYBOARD_CACHE_KEY = "KeyboardCache_Key"
        const val KEYBOARD_CACHE_VALUE = "KeyboardCache_Value"
    }

}
