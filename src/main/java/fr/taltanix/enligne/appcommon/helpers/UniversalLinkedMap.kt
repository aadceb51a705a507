/*
 * Keeps insertion order by recording each key in a list alongside a backing map, and exposes the
 * pair as a read-only Map; put, set, putAll, remove and clear change both together, so every key
 * in orderedKeys has an entry in map.
 */
package fr.taltanix.enligne.appcommon.helpers

import kotlinx.serialization.internal.MapEntry

class UniversalLinkedMap<T, U> : Map<T, U> {

    private val orderedKeys: MutableList<T> = mutableListOf()
    private val map: MutableMap<T, U> = mutableMapOf()

    fun put(key: T, value: U) {
        // Putting an existing key replaces its value but leaves its position unchanged.
        if (!orderedKeys.contains(key)) {
            orderedKeys.add(key)
        }
        map[key] = value
    }

    operator fun set(key: T, value: U) = put(key, value)

    fun putAll(from: Map<out T, U>) = from.forEach { put(it.key, it.value) }

    fun remove(key: T) {
        // Removing an absent key changes nothing in either structure.
        orderedKeys.remove(key)
        map.remove(key)
    }

    /**
     * Each read builds a new set by scanning map entries for every key in orderedKeys, so the cost
     * grows with the square of the size.
     */
    override val entries: Set<Map.Entry<T, U>>
        get() = orderedKeys.mapTo(mutableSetOf()) { key ->
            map.entries.first { it.key == key }.let { MapEntry(it.key, it.value) }
        }

    fun clear() {
        orderedKeys.clear()
        map.clear()
    }

    override val keys: Set<T>
        get() = map.keys

    /**
     * Returns a new list in orderedKeys order on each call, so changes to it don't touch the map.
     */
    override val values: Collection<U>
        get() = orderedKeys.map { key -> map.entries.first { it.key == key }.value}.toMutableList()

    override val size: Int
        get() = map.size

    override fun containsKey(key: T): Boolean {
        return map.containsKey(key)
    }

    override fun containsValue(value: U): Boolean {
        return map.values.contains(value)
    }

    override fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    override fun get(key: T): U? {
        return map[key]
    }
}
