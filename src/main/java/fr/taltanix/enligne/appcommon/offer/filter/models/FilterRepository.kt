/*
 * Holds two id lists in memory, a plain one and an optimized one; each save replaces both
 * together, and indexing by a boolean returns the optimized list when true, otherwise the plain
 * one.
 */
package fr.taltanix.enligne.appcommon.offer.filter.models

import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.offer.filter.contracts.FilterContract

class FilterRepository(
    private val diConfig: DIConfig
) : FilterContract.Repository {

    private var ids: List<Long> = listOf()
    private var optimizedIds: List<Long> = listOf()

    override fun save(ids: List<Long>, optimizedIds: List<Long>) {
        this.ids = ids
        this.optimizedIds = optimizedIds
    }

    override operator fun get(optimized: Boolean): List<Long> =
        if (optimized) {
            optimizedIds
        } else {
            ids
        }

}
